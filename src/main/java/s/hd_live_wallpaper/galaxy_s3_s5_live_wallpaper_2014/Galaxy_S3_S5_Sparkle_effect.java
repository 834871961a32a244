/*
 * Holds a sparkle's position and a fixed step per move. init can reuse an instance: it sets x, y,
 * a colour from 0 to 3 and a direction uniform over a full turn, and each move adds that step.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import java.util.Random;

/**
 * A sparkle that flies from the touch point in a random direction. color indexes the engine's
 * four sparkle bitmaps.
 */
public class Galaxy_S3_S5_Sparkle_effect {

	private static final Random RANDOM = new Random();

	public float x;
	public float y;
	public int color;
	private float mDx;
	private float mDy;

	public Galaxy_S3_S5_Sparkle_effect(int x, int y) {
		init(x, y, 10);
	}

	/**
	 * Puts the sparkle at x, y with a random colour and a random direction, moving speed px a step.
	 */
	public void init(int x, int y, int speed) {
		this.x = x;
		this.y = y;
		color = RANDOM.nextInt(4);
		double angle = RANDOM.nextDouble() * 2 * Math.PI;
		// At angle π/2 and speed 10 the step is about (0, 10).
		mDx = (float) (Math.cos(angle) * speed);
		mDy = (float) (Math.sin(angle) * speed);
	}

	public void move() {
		x += mDx;
		y += mDy;
	}
}
