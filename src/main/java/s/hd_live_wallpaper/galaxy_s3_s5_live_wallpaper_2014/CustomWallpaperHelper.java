/*
 * Reads the screen size from the resources' display metrics and fits an image to it.
 * getCanvasScale gives a per-axis factor, getImagePos turns that factor into the top-left point
 * that centres the image, and setBackground fills the canvas with a fixed dark colour.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

/**
 * Screen size, background and the placement of the wallpaper's image on the screen.
 */
public class CustomWallpaperHelper {

	private static final int BACKGROUND_COLOR = Color.rgb(5, 10, 30);

	private final Resources mResources;

	public CustomWallpaperHelper(Context context, Resources resources) {
		mResources = resources;
	}

	public int getScreenWidth() {
		return mResources.getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return mResources.getDisplayMetrics().heightPixels;
	}

	/**
	 * Paints the plain background behind the image.
	 */
	public void setBackground(Canvas c) {
		c.drawColor(BACKGROUND_COLOR);
	}

	/**
	 * "Stretch to screen" stretches each axis of a width x height image to fill the screen; any
	 * other value keeps the image's own size.
	 */
	public PointF getCanvasScale(String imageScale, int width, int height) {
		if (imageScale.equals("Stretch to screen")) {
			// A 240 x 400 image on a 480 x 800 screen gets (2, 2).
			return new PointF((float) getScreenWidth() / width, (float) getScreenHeight() / height);
		}
		return new PointF(1, 1);
	}

	/**
	 * The point, in the scaled canvas, at which the scaled image stands centred on the screen.
	 */
	public Point getImagePos(PointF scale, int width, int height) {
		// The screen size is divided back by the scale: at (1, 1) that image sits at (120, 200),
		// and at (2, 2) it sits at (0, 0).
		return new Point(Math.round((getScreenWidth() / scale.x - width) / 2),
				Math.round((getScreenHeight() / scale.y - height) / 2));
	}
}
