/*
 * Tests the wallpaper engine under Robolectric with native graphics, so bitmaps and canvases
 * really draw. WallpaperHost drives the engine and settings go into the default shared
 * preferences. The engine's private fields are read by name through reflection, so renaming one
 * breaks these tests only when they run.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Galaxy_S3_S5_Wallpaper_ServiceTest {

	private static SharedPreferences.Editor settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	private static <T> T field(Object engine, String name) {
		return ReflectionHelpers.getField(engine, name);
	}

	private static List<Fallindrops> drops(WallpaperHost host) {
		return field(host.engine, "dropList");
	}

	@Test
	public void engineStartsWithTheGifDecodedAndTheStoredSettings() {
		settings().putString("drop_selection", "1").putString("fallingdrop_number", "5").commit();
		WallpaperHost host = new WallpaperHost();

		// 1000 ms is the sum of the test GIF's frame delays as ShadowMovie decodes them.
		assertEquals(1000, (int) field(host.engine, "mAnimGIFDuration"));
		for (Bitmap sparkle : (Bitmap[]) field(host.engine, "mImage")) {
			assertNotNull(sparkle);
		}
		// Both settings are stored as strings; the engine keeps drop_selection as a string but
		// turns fallingdrop_number into an int.
		assertEquals("1", field(host.engine, "fallingdropFlag"));
		assertEquals(5, (int) field(host.engine, "fallingamount"));
	}

	@Test
	public void visibleDrawsTheStretchedGifEvery40msAndHiddenStops() {
		WallpaperHost host = new WallpaperHost();
		host.setVisible(true);
		host.runFrames(30);

		// Frames at the surface change, on becoming visible and then every 40 ms.
		assertEquals(31, (int) field(host.engine, "count"));
		// 1200 ms into a GIF of 1000 ms.
		assertEquals(200, (int) field(host.engine, "mWhen"));
		// The GIF's green bottom row reaches the screen's bottom right corner.
		int corner = host.screen.getPixel(host.screen.getWidth() - 1, host.screen.getHeight() - 1);
		// The expected colour is the GIF's own pixel, so this fails if that image changes.
		assertEquals(Color.rgb(20, 110, 60), corner);

		host.setVisible(false);
		host.runFrames(10);
		// Once hidden, no frame is drawn, so the count stays at 31.
		assertEquals(31, (int) field(host.engine, "count"));
	}

	@Test
	public void aDropComesEveryFifthFrameAndOnlyTheSetNumberFall() {
		settings().putString("fallingdrop_number", "5").commit();
		WallpaperHost host = new WallpaperHost();
		host.setVisible(true);
		host.runFrames(34);

		List<Fallindrops> drops = drops(host);
		assertEquals(8, drops.size());
		for (int i = 0; i < drops.size(); i++) {
			float top = -drops.get(i).getBitmap().getHeight();
			// Only the first five drops, the set number, have left the start row above the screen;
			// the rest wait at -height.
			assertEquals(i < 5, drops.get(i).getY() != top);
		}
	}

	@Test
	public void noDropsWhenShowFallingDropsIsOff() {
		settings().putBoolean("showfallingdrops", false).commit();
		WallpaperHost host = new WallpaperHost();
		host.setVisible(true);
		host.runFrames(20);

		assertTrue(drops(host).isEmpty());
	}

	@Test
	public void aTouchAddsTwoSparklesThatAreRecycledOffTheBox() {
		WallpaperHost host = new WallpaperHost();
		host.setVisible(true);
		host.touch(100, 100);
		List<Galaxy_S3_S5_Sparkle_effect> particles = field(host.engine, "mParticleList");
		List<Galaxy_S3_S5_Sparkle_effect> recycled = field(host.engine, "mRecycleList");
		assertEquals(2, particles.size());

		// 300 frames carry every sparkle off the box, which moves it from the particle list to the
		// recycle list.
		host.runFrames(300);
		assertTrue(particles.isEmpty());
		List<Galaxy_S3_S5_Sparkle_effect> old = new ArrayList<>(recycled);
		assertEquals(2, old.size());

		// A new touch takes sparkles back from the recycle list and re-initialises them at the
		// touch point instead of making new ones.
		host.touch(50, 60);
		assertTrue(recycled.isEmpty());
		assertSame(old.get(0), particles.get(0));
		assertEquals(50, particles.get(0).x, 0);
	}

	@Test
	public void aTouchNearADropMovesItAwayInsteadOfFalling() {
		WallpaperHost host = new WallpaperHost();
		host.setVisible(true);
		host.runFrames(20);
		Fallindrops drop = drops(host).get(0);
		float y = drop.getY();
		// The touch is 10 px right of and below the drop's centre, inside the 80 px hit zone.
		host.touch(drop.getX() + drop.getBitmap().getWidth() / 2.0F + 10, y + drop.getBitmap().getHeight() / 2.0F + 10);
		assertTrue(drop.isTouched());

		host.runFrames(1);
		// Moving away from a touch below it, the drop rises instead of falling.
		assertTrue(drop.getY() < y);
	}

	@Test
	public void settingsChangedWhileRunningTakeEffect() {
		WallpaperHost host = new WallpaperHost();
		host.setVisible(true);
		host.runFrames(10);

		settings().putString("drop_selection", "1").putString("fallingdrop_number", "25").commit();
		// Committing the change clears the drop list and updates the amount at once, before any
		// frame is drawn.
		assertTrue(drops(host).isEmpty());
		assertEquals(25, (int) field(host.engine, "fallingamount"));
		host.runFrames(5);
		Bitmap drop = drops(host).get(0).getBitmap();
		// The centre colour tells the orange drop_2 bitmap from drop_1.
		assertEquals(Color.rgb(255, 120, 40), drop.getPixel(drop.getWidth() / 2, drop.getHeight() / 2));

		settings().putBoolean("showfallingdrops", false).commit();
		host.runFrames(10);
		assertTrue(drops(host).isEmpty());
	}

	@Test
	public void aDestroyedEngineNoLongerFollowsTheSettings() {
		WallpaperHost host = new WallpaperHost();
		host.engine.onDestroy();

		settings().putString("fallingdrop_number", "25").commit();
		// A destroyed engine keeps 10, the amount it started with.
		assertEquals(10, (int) field(host.engine, "fallingamount"));
	}

	@Test
	public void aDropPastTheBottomStartsAgainAtTheTop() {
		// The screen is only 50 px high, so the drop is expected to pass the bottom within the 30
		// steps the loop allows.
		Fallindrops drop = new Fallindrops(RuntimeEnvironment.getApplication().getResources(), 100, 50, "0");
		float top = -drop.getBitmap().getHeight();
		drop.handleFalling(true);
		assertTrue(drop.getY() > top);
		for (int i = 0; i < 30 && drop.getY() != top; i++) {
			drop.handleFalling(true);
		}
		assertEquals(top, drop.getY(), 0);
		assertTrue(drop.getX() >= 0 && drop.getX() + drop.getBitmap().getWidth() <= 100);
	}

	@Test
	public void aTouchedDropLeavesTheHitZoneAndFallsAgain() {
		Fallindrops drop = new Fallindrops(RuntimeEnvironment.getApplication().getResources(), 320, 470, "0");
		drop.setTouched(true);
		// Touching 5 px left of the centre gives dx 5 and dy 0, so each step pushes the drop
		// straight right until it is more than 80 px away.
		float touchX = drop.getX() + drop.getBitmap().getWidth() / 2.0F - 5;
		float touchY = drop.getY() + drop.getBitmap().getHeight() / 2.0F;
		for (int i = 0; i < 100 && drop.isTouched(); i++) {
			drop.handleTouched(touchX, touchY);
		}
		assertFalse(drop.isTouched());
		assertTrue(drop.getX() + drop.getBitmap().getWidth() / 2.0F - touchX > 80);

		float y = drop.getY();
		drop.handleFalling(true);
		assertTrue(drop.getY() > y);
	}
}
