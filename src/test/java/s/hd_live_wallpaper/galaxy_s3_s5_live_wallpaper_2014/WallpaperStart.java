/*
 * Drives one scripted session: 75 frames of 40 ms, that is 3 s, then four touches with 4 frames
 * after each, and then saves the wallpaper's bitmap. It then finds the settings activity from the
 * package's wallpaper service and its metadata, opens it and saves its drawn window.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start: plays the phone, which shows the wallpaper and then its settings screen, and writes
 * what each shows to target/wallpaper.png and target/settings.png.
 * Run with: mvn -B test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		WallpaperHost host = new WallpaperHost();
		host.setVisible(true);
		host.runFrames(75);
		for (int i = 0; i < 4; i++) {
			// The touches fall at (80, 150), (130, 210), (180, 270) and (230, 330).
			host.touch(80 + 50 * i, 150 + 60 * i);
			host.runFrames(4);
		}
		write(host.screen, "target/wallpaper.png");

		// The wallpaper picker opens the settings activity that the wallpaper's description names.
		Context context = RuntimeEnvironment.getApplication();
		Intent service = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
		// GET_META_DATA lets WallpaperInfo read the wallpaper's XML description; get(0) takes the
		// first service found and throws if there is none.
		ResolveInfo resolved = context.getPackageManager().queryIntentServices(service, PackageManager.GET_META_DATA).get(0);
		WallpaperInfo info = new WallpaperInfo(context, resolved);
		Intent settings = new Intent().setComponent(new ComponentName(info.getPackageName(), info.getSettingsActivity()));
		// Paused before the activity starts its animations, as in the settings tests.
		ShadowChoreographer.setPaused(true);
		Activity activity = Robolectric.buildActivity(Class.forName(info.getSettingsActivity())
				.asSubclass(Activity.class), settings).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		View screen = activity.getWindow().getDecorView();
		// createBitmap throws unless the window has been laid out to a non-zero size.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		write(picture, "target/settings.png");
	}

	private static void write(Bitmap bitmap, String path) throws IOException {
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
