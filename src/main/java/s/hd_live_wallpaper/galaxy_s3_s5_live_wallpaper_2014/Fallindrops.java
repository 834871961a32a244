/*
 * Models one drop: each keeps its own bitmap, random speed and position. handleFalling moves it
 * one step, or handleTouched does while mTouched is set, and draw paints it where it stands.
 * handleTouched clears mTouched itself, so a drop pushed far enough goes back to falling.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A drop that falls down the screen in the style of setting drop_selection ("0" or "1"). A touched
 * drop moves away from the touch until it leaves the 80 px hit zone, then falls again.
 */
public class Fallindrops {

	private static final Random RANDOM = new Random();
	static final int HIT_ZONE = 80;

	private final Bitmap mBitmap;
	private final int mScreenWidth;
	private final int mScreenHeight;
	private final float mSpeed;
	private float mX;
	private float mY;
	private boolean mTouched;

	public Fallindrops(Resources res, int screenWidth, int screenHeight, String dropSelection) {
		mBitmap = BitmapFactory.decodeResource(res, dropSelection.equals("1") ? R.drawable.drop_2 : R.drawable.drop_1);
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		// Speed is 3 to 10 px a step, since nextInt(8) gives 0 to 7.
		mSpeed = 3 + RANDOM.nextInt(8);
		startAtTop();
	}

	/**
	 * Places the drop just above the top of the screen at a random x.
	 */
	private void startAtTop() {
		// Math.max keeps the bound at 1 or more, because nextInt throws for 0 or less, which
		// happens when the drop is as wide as the screen.
		mX = RANDOM.nextInt(Math.max(1, mScreenWidth - mBitmap.getWidth()));
		// Starting a whole bitmap height above the top lets the drop slide into view.
		mY = -mBitmap.getHeight();
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public boolean isTouched() {
		return mTouched;
	}

	public void setTouched(boolean touched) {
		mTouched = touched;
	}

	/**
	 * Moves the drop down one step; once it has passed the bottom it starts again at the top.
	 */
	public void handleFalling(boolean falling) {
		if (falling) {
			mY += mSpeed;
			if (mY > mScreenHeight) {
				startAtTop();
			}
		}
	}

	/**
	 * Moves the drop one step away from the touch point. Once its centre is out of the hit zone
	 * on either axis, it is no longer touched.
	 */
	public void handleTouched(float touchX, float touchY) {
		float dx = mX + mBitmap.getWidth() / 2.0F - touchX;
		float dy = mY + mBitmap.getHeight() / 2.0F - touchY;
		float distance = (float) Math.hypot(dx, dy);
		// The zero check avoids dividing by 0 when the touch is exactly on the centre. For
		// example, with dx 30, dy 40 and speed 5, distance is 50, so the drop moves 3 right and 4
		// down.
		if (distance > 0) {
			mX += dx / distance * mSpeed;
			mY += dy / distance * mSpeed;
		}
		if (Math.abs(mX + mBitmap.getWidth() / 2.0F - touchX) > HIT_ZONE
				|| Math.abs(mY + mBitmap.getHeight() / 2.0F - touchY) > HIT_ZONE) {
			mTouched = false;
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(mBitmap, mX, mY, paint);
	}
}
