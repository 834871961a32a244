/*
 * Runs an animated live wallpaper. Each frame draws a looping GIF decoded from a raw resource,
 * then sparkle particles spawned by touches, then drops that fall and react to taps. `animGIF` is
 * the frame loop: it advances the GIF clock, draws onto the locked canvas and re-posts itself to a
 * shared handler every 40 ms while the wallpaper is visible. Visibility, surface and offset
 * callbacks start a frame at once, and hiding or destroying the engine removes the pending one.
 * Shared preferences are read in `onCreate` and kept current by the change listener, and those
 * values steer how drops are created, drawn and cleared.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class Galaxy_S3_S5_Wallpaper_Service extends WallpaperService {

    // Used to schedule next call of the GIF render
    static final Handler mAnimGIFHandler = new Handler();

    /**
     * Returns null instead of an engine when the constructor throws `IOException`.
     */
    public Engine onCreateEngine() {
        Engine engine = null;
        try {
            // Instantiate the new Engine on request ...
            engine = new AnimGIFEngine();
        }
        catch (IOException e) {
            // ... or return no engine when the GIF can't be opened
        }
        return engine;
    }

    /**
     * Engine which renders GIF on the Surface
     */
    class AnimGIFEngine extends Engine implements
            GestureDetector.OnGestureListener,
            SharedPreferences.OnSharedPreferenceChangeListener{
        /**
         * Caps how many drops `drawPaper` ever creates; at most 101 are kept in `dropList`.
         */
        private static final int MAX_SIZE = 101;
        private CustomWallpaperHelper customWallpaperHelper = new CustomWallpaperHelper(getApplicationContext(), getResources());
        private int mDisplayWidth;
        private int mDisplayHeight;
        //set mImage, mImageScale to change these settings
        private String mImageScale = "Stretch to screen";

        private int amount;
        /**
         * Particles in use. Ones that leave the drawing bounds move to `mRecycleList`, and
         * `onTouchEvent` reuses those before creating new ones.
         */
        private ArrayList<Galaxy_S3_S5_Sparkle_effect> mParticleList = new ArrayList<Galaxy_S3_S5_Sparkle_effect>();
        private ArrayList<Galaxy_S3_S5_Sparkle_effect> mRecycleList = new ArrayList<Galaxy_S3_S5_Sparkle_effect>();
        private Paint paint;
        /**
         * One bitmap per particle colour, indexed by each particle's `color` field, so that field
         * must stay in 0..3.
         */
        private Bitmap[] mImage = new Bitmap[4];
        private Random rand;
        boolean move = false;
        //xml preferences variables
        private String colorFlag;
        private int fallingamount;
        private String fallingdropFlag;
        private GestureDetector detector;
        private float touchX;
        private float touchY;
        boolean showFallingDrops;
        /**
         * Frame counter used by `drawPaper` to add a drop every fifth frame. It starts at -1 so
         * the first frame is frame 0.
         */
        private int count;
        private ArrayList < Fallindrops > dropList;

        private final Movie mAnimGIF;
        private final int mAnimGIFDuration;
        private final int mAnimGIFWidth;
        private final int mAnimGIFHeight;

        /**
         * Uptime in milliseconds at the first `tick`; later positions in the GIF are measured from
         * it.
         */
        private long mStart;
        /**
         * Current position inside the GIF in milliseconds; -1 means the clock has not started yet.
         */
        private int mWhen;

        private final Runnable mAnimGIFRunnable;

        /**
         * Throws `IOException` when the raw stream can't be opened, which `onCreateEngine` turns
         * into a null engine.
         */
        public AnimGIFEngine() throws IOException {
            super();

            // Prepare to render GIF
            InputStream is = getResources().openRawResource(R.raw.nature);
            if (is == null) {
                throw new IOException("Unable to open R.raw.nature");
            }
            try {
                // The stream is closed in the `finally` block whether or not decoding succeeds, so
                // it is held only while decoding.
                mAnimGIF = Movie.decodeStream(is);

                // Cache GIF info fields which queried often
                mAnimGIFDuration = mAnimGIF.duration();
            }
            finally {
                // We just need input stream until Movie is decoded
                is.close();
            }

            // Cache GIF info fields which queried often
            mAnimGIFWidth = mAnimGIF.width();
            mAnimGIFHeight = mAnimGIF.height();

            // Set GIF start position to -1
            mWhen = -1;

            // And prepare the Runnable which will render GIF on the Surface
            mAnimGIFRunnable = new Runnable() {
                public void run() {
                    animGIF();
                }
            };
        }

        /**
         * Sets up drawing state, the gesture detector, the drop list and the four sparkle bitmaps,
         * then reads the preferences. `Integer.parseInt` throws `NumberFormatException` if a
         * stored count is not a number. The defaults here match the ones used in the change
         * listener.
         */
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            paint = new Paint();
            paint.setAntiAlias(true);
            count = -1;
            // For every gesture add listener
            detector = new GestureDetector(this);
            // -1 marks that no touch has happened yet; `onDown` overwrites both values.
            touchX = -1;
            touchY = -1;

            dropList = new ArrayList<Fallindrops>();

            mImage[0] = BitmapFactory.decodeResource(getResources(), R.drawable.galaxy_s3_s5_1);
            mImage[1] = BitmapFactory.decodeResource(getResources(), R.drawable.galaxy_s3_s5_2);
            mImage[2] = BitmapFactory.decodeResource(getResources(), R.drawable.galaxy_s3_s5_3);
            mImage[3] = BitmapFactory.decodeResource(getResources(), R.drawable.galaxy_s3_s5_4);


            rand = new Random();
            // Predefined falling speeds and amounts
            // Preferences change these
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Galaxy_S3_S5_Wallpaper_Service.this);

            // From here on `onSharedPreferenceChanged` updates the drop settings live; `onDestroy`
            // unregisters it.
            pref.registerOnSharedPreferenceChangeListener(this);
            String speed = pref.getString("leaf_falling_speed", "20");
            String am = pref.getString("leaf_number", "50");
            Integer.parseInt(speed);
            amount = Integer.parseInt(am);
            colorFlag = pref.getString("leaf_color", "0");
            // Without this the engine's `onTouchEvent` is not called, so no particles spawn and no
            // drops can be tapped.
            setTouchEventsEnabled(true);
            fallingdropFlag = pref.getString("drop_selection", "0");
            String fd = pref.getString("fallingdrop_number", "10");
            fallingamount = Integer.parseInt(fd);
            showFallingDrops = pref.getBoolean("showfallingdrops", true);

            // An RGBA_8888 surface keeps an alpha channel.
            surfaceHolder.setFormat(PixelFormat.RGBA_8888); // needed for transparent
        }
        public void onDestroy() {
            super.onDestroy();
            // Removes the pending frame so the handler can't draw on this engine after it is
            // destroyed.
            mAnimGIFHandler.removeCallbacks(mAnimGIFRunnable);
            PreferenceManager.getDefaultSharedPreferences(Galaxy_S3_S5_Wallpaper_Service.this).unregisterOnSharedPreferenceChangeListener(this);
        }
        /**
         * Becoming visible draws a frame at once and restarts the loop. Becoming hidden drops the
         * pending frame, and `animGIF` only re-posts while the engine is visible.
         */
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                animGIF();
            }
            else {
                mAnimGIFHandler.removeCallbacks(mAnimGIFRunnable);
            }
        }
        /**
         * Redraws at once after a size or format change. `animGIF` clears any pending frame first,
         * so this does not start a second loop.
         */
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            super.onSurfaceChanged(holder, format, width, height);
            animGIF();
        }

        /**
         * Redraws when the home screen scrolls so the frame reflects the new offsets right away.
         */
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
            animGIF();
        }

        float getScaleDimension(BitmapFactory.Options options, int pw, int ph){
            //stretch fill
            float scaleDimension = (float) mDisplayHeight / ph;
            if (pw * scaleDimension < mDisplayWidth*2) {
                scaleDimension = (float) (mDisplayWidth*2) / pw;
            }
            return scaleDimension;
        }

        /**
         * Reset (when configuration changes) of Previous start
         * and get is to continue visualize GIF
         */
        void tick() {
            // The first call sets the position to 0 and records the start time. Later calls wrap
            // the elapsed time by the GIF length: with a 2000 ms GIF and 4500 ms elapsed, `mWhen`
            // = 500.
            if (mWhen == -1) {
                mWhen = 0;
                mStart = SystemClock.uptimeMillis();
            }
            else {
                mWhen = (int) ((SystemClock.uptimeMillis() - mStart) % mAnimGIFDuration);
            }
        }

        /**
         * Paints the background unscaled, then scales the canvas for the GIF frame. The scale is
         * undone afterwards so `drawPaper` draws particles and drops in screen pixels.
         */
        void animGIFDraw(Canvas c) {
            customWallpaperHelper.setBackground(c);

            c.save();

            PointF scale = customWallpaperHelper.getCanvasScale(mImageScale, mAnimGIFWidth, mAnimGIFHeight);

            c.scale(scale.x, scale.y);

            mAnimGIF.setTime(mWhen);

            //generic image centre
            Point pos = customWallpaperHelper.getImagePos(scale, mAnimGIFWidth, mAnimGIFHeight);
            mAnimGIF.draw(c, pos.x, pos.y);

            c.restore();

        }

        /**
         * Every fifth frame adds one drop while fewer than `MAX_SIZE` exist. The first drop
         * appears on frame 0, and the 101st on frame 500, about 20 s at 25 fps.
         */
        private void drawPaper(Canvas canvas) {
            count++;
            // 10000 is a multiple of 5, so wrapping keeps the every-fifth-frame cadence unbroken.
            if (count >= 10000) {
                count = 0;
            }
            if (showFallingDrops && count % 5 == 0) {
                if (dropList.size() < MAX_SIZE) {

                    Fallindrops drop = new Fallindrops(getResources(), customWallpaperHelper.getScreenWidth(), customWallpaperHelper.getScreenHeight(), fallingdropFlag);

                    dropList.add(drop);
                }
            }


            try {


                synchronized (mParticleList) {
                    // Iterates by index because particles are removed inside the loop; the `i--`
                    // after `remove(i)` keeps the next particle, which shifts into slot `i`, from
                    // being skipped.
                    for (int i = 0; i < mParticleList.size(); i++) {
                        Galaxy_S3_S5_Sparkle_effect p = mParticleList.get(i);
                        p.move();
                        // Drawing at x-10, y-10 places the bitmap's top-left corner 10 px up and
                        // left of the particle position.
                        canvas.drawBitmap(mImage[p.color], p.x - 10, p.y - 10, paint);
                        // A particle is drawn once more at its new position before being recycled
                        // for leaving the 0..2048 by 0..1536 box.
                        if (p.x < 0 || p.x > 2048 || p.y < 0 || p.y > 1536) {
                            mRecycleList.add(mParticleList.remove(i));
                            i--;
                        }

                    }
                }
                // Only the oldest `fallingamount` drops move and draw. With a setting of 10 and
                // 101 drops created, drops 10..100 stay frozen and unseen.
                int shownDrops = Math.min(fallingamount, dropList.size());
                for (int i =0; i < shownDrops; i++) {
                    Fallindrops drop = dropList.get(i);
                    // A tapped drop follows `handleTouched` with the latest `onDown` coordinates
                    // instead of falling.
                    if (drop.isTouched()) {
                        //works for touching individual rain drops

                        drop.handleTouched(touchX,touchY);
                    } else {
                        drop.handleFalling(true);
                    }
                    drop.draw(canvas, paint);
                }
            } catch (Exception e) {
            }

        }
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:



                    if(!move){
                        move = true;
                    }
                    break;

            }

            // `reused` is the smaller of 2 and the number of recycled particles, so the second
            // loop creates `2 - reused` new particles.
            int reused = mRecycleList.size() > 1 ? 2: mRecycleList.size();
            for (int i = 0; i < reused; i++) {
                Galaxy_S3_S5_Sparkle_effect p = mRecycleList.remove(0);
                p.init((int)event.getX(), (int)event.getY(), 10);
                mParticleList.add(p);
            }
            for (int i = 0; i < 2 - reused; i++) {
                mParticleList.add(new Galaxy_S3_S5_Sparkle_effect((int)event.getX(), (int)event.getY()));
            }

            detector.onTouchEvent(event);
        }
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("leaf_falling_speed")) {
                String speed = sharedPreferences.getString(key, "20");
                Integer.parseInt(speed);
            } else if (key.equals("leaf_number")) {
                String am = sharedPreferences.getString(key, "50");
                amount = Integer.parseInt(am);
            } else if (key.equals("drop_selection")) {
                fallingdropFlag = sharedPreferences.getString(key, "0");
                dropList.removeAll(dropList);
            } else if (key.equals("showfallingdrops")) {
                showFallingDrops = sharedPreferences.getBoolean(key, true);
                if (!showFallingDrops)
                {
                    dropList.removeAll(dropList);
                }

            } else if (key.equals("fallingdrop_number")) {
                String fd = sharedPreferences.getString(key, "10");
                fallingamount = Integer.parseInt(fd);
            }
        }
        /**
         * One frame. `unlockCanvasAndPost` sits in `finally` so a locked canvas is posted even if
         * drawing throws. When `lockCanvas` returns null, nothing is drawn but the next frame is
         * still scheduled.
         */
        void animGIF() {
            // Update GIF for each frame individually
            tick();

            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    // Render GIF on Surface according stored
                    // starting point in time and Canvas type
                    animGIFDraw(c);
                    drawPaper(c);

                }
            }
            finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }

            // Reset any scheduled GIF rendering
            mAnimGIFHandler.removeCallbacks(mAnimGIFRunnable);

            // Schedule rendering ony if we are visible
            if (isVisible()) {
                // Try to keep ~25 fps
                mAnimGIFHandler.postDelayed(mAnimGIFRunnable, 40);
            }
        }
        @Override
        public boolean onDown(MotionEvent e) {
            touchX = e.getX();
            touchY = e.getY();
            int shownDrops = Math.min(fallingamount, dropList.size());
            for (int i = 0; i < shownDrops; i++) {
                Fallindrops drop = dropList.get(i);
                float centerX = drop.getX() + drop.getBitmap().getWidth()/2.0F;
                float centerY = drop.getY() + drop.getBitmap().getHeight()/2.0F;

                if (!drop.isTouched() && Math.abs(centerX - touchX) <= Fallindrops.HIT_ZONE && Math.abs(centerY - touchY) <= Fallindrops.HIT_ZONE) {
                    if (centerX != touchX) {
                        drop.setTouched(true);
                    }
                }
            }
            return true;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }
        @Override
        public void onLongPress(MotionEvent e) {
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }
        @Override
        public void onShowPress(MotionEvent e) {

        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

    }

}
