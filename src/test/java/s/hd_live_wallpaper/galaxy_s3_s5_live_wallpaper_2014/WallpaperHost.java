/*
 * Builds the engine's surroundings in a fixed order. The fake surface, the requested format and
 * the drawing flag go in before onCreate and onSurfaceChanged run. Tests then call setVisible,
 * runFrames and touch, and read the drawn picture from screen.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the phone's wallpaper host, which Robolectric lacks: it binds the service, takes its
 * engine and attaches it to a surface that draws into a Bitmap of the screen's size.
 */
final class WallpaperHost {

	final Galaxy_S3_S5_Wallpaper_Service.AnimGIFEngine engine;
	final Bitmap screen;

	WallpaperHost() {
		Galaxy_S3_S5_Wallpaper_Service service = Robolectric.setupService(Galaxy_S3_S5_Wallpaper_Service.class);
		engine = (Galaxy_S3_S5_Wallpaper_Service.AnimGIFEngine) service.onCreateEngine();
		DisplayMetrics metrics = service.getResources().getDisplayMetrics();
		screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		// Each lockCanvas hands out a new Canvas over screen, so every frame the engine draws ends
		// up in that bitmap; posting does nothing.
		holder.mSurface = new Surface() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(screen);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}
		};
		// The surface has the format that onCreate asks for, so no relayout is requested.
		ReflectionHelpers.setField(holder, "mRequestedFormat", PixelFormat.RGBA_8888);
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
	}

	void setVisible(boolean visible) {
		// mReportedVisible is what Engine.isVisible returns, so it is set before the callback.
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	/** Lets the given number of 40 ms frame periods pass. */
	void runFrames(int frames) {
		for (int i = 0; i < frames; i++) {
			// idleFor runs every main-looper task that falls due within the 40 ms, such as the
			// engine's next frame.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(40));
		}
	}

	void touch(float x, float y) {
		// This is a single ACTION_DOWN at time 0 with meta state 0; no UP follows.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
