/*
 * Tests the settings activity under Robolectric. Each test builds the activity, some stopping its
 * lifecycle part way through. They check the list rows, the summaries of the two list preferences,
 * the top view's bounce and store intent, and the ad calls, which go to the ad classes under
 * stubs. Main-looper time is advanced by hand, so animations and posted ad callbacks run only when
 * a test wants them.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Galaxy_S3_S5_Wallpaper_SettingsActivityTest {

	@Before
	public void pauseTheBlink() {
		// The blink repeats forever and would keep the looper busy.
		ShadowChoreographer.setPaused(true);
		// clicked is static, so without this reset it would carry over from an earlier test in the
		// same process.
		Galaxy_S3_S5_Wallpaper_SettingsActivity.clicked = 0;
	}

	private static Galaxy_S3_S5_Wallpaper_SettingsActivity open() {
		// setup runs create, start, post-create, resume and visible, so the list and its views
		// exist.
		return Robolectric.buildActivity(Galaxy_S3_S5_Wallpaper_SettingsActivity.class).setup().get();
	}

	private static void store(String dropSelection, String dropNumber) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("drop_selection", dropSelection).putString("fallingdrop_number", dropNumber).commit();
	}

	private static CharSequence summary(Galaxy_S3_S5_Wallpaper_SettingsActivity activity, String key) {
		return activity.findPreference(key).getSummary();
	}

	@Test
	public void theListShowsItsRowsAndSummariesFollowTheChoice() {
		// The values are stored before the activity opens, so the summaries come from the stored
		// values.
		store("0", "25");
		Galaxy_S3_S5_Wallpaper_SettingsActivity activity = open();
		ListView list = activity.findViewById(android.R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Current style: Blue drops", summary(activity, "drop_selection"));
		assertEquals("Current number: Many", summary(activity, "fallingdrop_number"));

		((ListPreference) activity.findPreference("drop_selection")).setValue("1");
		((ListPreference) activity.findPreference("fallingdrop_number")).setValue("5");
		assertEquals("Current style: Orange drops", summary(activity, "drop_selection"));
		assertEquals("Current number: Few", summary(activity, "fallingdrop_number"));
	}

	@Test
	public void aStoredValueWithoutLabelLeavesOnlyThePrefix() {
		// Neither value has a label in its list, so the label part of each summary is empty.
		store("7", "3");
		Galaxy_S3_S5_Wallpaper_SettingsActivity activity = open();
		assertEquals("Current style: ", summary(activity, "drop_selection"));
		assertEquals("Current number: ", summary(activity, "fallingdrop_number"));
	}

	@Test
	public void clickingTopBouncesItThenOpensTheStorePage() {
		Galaxy_S3_S5_Wallpaper_SettingsActivity activity = open();
		activity.top.performClick();
		Animation animation = activity.top.getAnimation();
		assertSame(activity.bounce, animation);
		// The loop steps the looper 16 ms at a time, for at most 100 steps, until the bounce ends;
		// only then is the store intent checked.
		for (int i = 0; i < 100 && !animation.hasEnded(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
		}

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en", intent.getDataString());
	}

	@Test
	public void theBannerLoadsAndTheInterstitialIsShownOnce() {
		ActivityController<Galaxy_S3_S5_Wallpaper_SettingsActivity> controller =
				Robolectric.buildActivity(Galaxy_S3_S5_Wallpaper_SettingsActivity.class).setup();
		Galaxy_S3_S5_Wallpaper_SettingsActivity activity = controller.get();
		// Idling runs the onAdLoaded that InterstitialAd.loadAd posted to the main looper.
		shadowOf(getMainLooper()).idle();
		assertSame(activity.adRequest, ReflectionHelpers.getField(activity.findViewById(R.id.adView), "request"));
		assertEquals(1, activity.advt);

		// A pause and resume leave no interstitialAd behind.
		controller.pause().resume();
		assertNull(ReflectionHelpers.getField(activity, "interstitialAd"));
	}

	@Test
	public void noInterstitialAfterTheScreenPaused() {
		ActivityController<Galaxy_S3_S5_Wallpaper_SettingsActivity> controller =
				Robolectric.buildActivity(Galaxy_S3_S5_Wallpaper_SettingsActivity.class).create().start().resume().pause();
		shadowOf(getMainLooper()).idle();
		assertEquals(0, controller.get().advt);
	}

	@Test
	public void thePictureRowShowsItsImageAndText() {
		Galaxy_S3_S5_Wallpaper_SettingsActivity activity = open();
		ListView list = activity.findViewById(android.R.id.list);
		// getView(3, null, list) inflates the fourth row fresh, as the list would for a new row.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("Touch the screen for sparkles", ((TextView) row.findViewById(R.id.recommend_text)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.recommend_image)).getDrawable());
		assertSame(activity.imagePreference, list.getAdapter().getItem(3));
	}
}
