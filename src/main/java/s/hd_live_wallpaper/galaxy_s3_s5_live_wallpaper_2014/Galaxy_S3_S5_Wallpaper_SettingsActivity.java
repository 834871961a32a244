/*
 * Settings screen for the wallpaper. It loads preferences from XML, fills a picture header row,
 * and shows a banner ad plus an interstitial ad that appears as soon as it loads. The summaries of
 * the drop type and drop count lists are set at startup and refreshed by a shared-preference
 * listener. A button blinks on start and bounces when tapped; when the bounce ends, a view intent
 * opens a web page.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Settings activity
 */
public class Galaxy_S3_S5_Wallpaper_SettingsActivity extends PreferenceActivity
implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener, Animation.AnimationListener {

	private static final int REQUEST_SET_LIVE_WALLPAPER = 0;

	/**
	 * Header row whose image and title must be set before it is bound to its view.
	 */
	Picture_Preference imagePreference;

	private ListPreference fallingdrop;

	private ListPreference numoffallingdrops;

	/**
	 * Static and never reset here, so once a tap sets it to 1 it stays 1 for the life of the
	 * process.
	 */
	static int clicked = 0;

	Button top;

	Animation animBlink,bounce;

	AdRequest adRequest;
	private InterstitialAd interstitialAd;

	private boolean interstitialCanceled = false;

	/**
	 * Set to 1 once an interstitial has been shown; `onResume` requests a new one only while it is
	 * 0.
	 */
	int advt=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any `findPreference` call, which would otherwise return null.
		addPreferencesFromResource(R.xml.galaxy_s3_s5_wallpaper_setting);
		imagePreference = (Picture_Preference) findPreference("picture");
		imagePreference.mImage = R.drawable.picture;
		imagePreference.title = getString(R.string.picture_title);
		imagePreference.setActivity(this);
		setContentView(R.layout.preference_main);
		AdView adView = findViewById(R.id.adView);
		adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
		adView.loadAd(adRequest);
		// Builds and requests the interstitial; it is shown from `onAdLoaded`.
		loadInterstitialAd();

		top=findViewById(R.id.top);

		animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
		// Both animations report to this activity, so `onAnimationEnd` runs after the blink as
		// well as after the bounce.
		animBlink.setAnimationListener(this);
		top.startAnimation(animBlink);

		bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
		bounce.setAnimationListener(this);

		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clicked=1;
				top.startAnimation(bounce);
			}
		
        });
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		pref.registerOnSharedPreferenceChangeListener(this);
		fallingdrop = (ListPreference) findPreference("drop_selection");
		numoffallingdrops = (ListPreference) findPreference("fallingdrop_number");
		// Uses the same defaults as the wallpaper engine, so the summaries agree with what is
		// drawn before the user changes anything.
		setfallingdrop(pref.getString("drop_selection", "0"));
		setnumoffallingdrops(pref.getString("fallingdrop_number", "10"));
	}

	private void loadInterstitialAd() {
		// A new ad object on every call. If `onPause` nulls the field before loading finishes, the
		// null check in `onAdLoaded` keeps the ad from showing.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitialAd != null && !interstitialCanceled) {
					interstitialAd.show();
					advt=1;
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});

		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		pref.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("drop_selection")) {
			// Reads the new value from the `ListPreference` and not from `sharedPreferences`.
			String value = fallingdrop.getValue();
			setfallingdrop(value);
		}  else if (key.equals("fallingdrop_number")) {
			String value = numoffallingdrops.getValue();
			setnumoffallingdrops(value);
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }
	private void setfallingdrop(String value) {
		// "0" and "1" map to the two drop names; any other value leaves the summary as the prefix
		// followed by ": " and an empty title.
		String title = "";
		if (value.equals("0")) {
			title = getString(R.string.drop_selection_1);
		} else if (value.equals("1")) {
			title = getString(R.string.drop_selection_2);
		}
		fallingdrop.setSummary(getString(R.string.drop_selection_summary_prefix) + ": " + title);

	}
	private void setnumoffallingdrops(String value) {
		// "25", "10" and "5" map to many, normal and few; other values give an empty title.
		String title = "";
		if (value.equals("25")) {
			title = getString(R.string.fallingdrop_number_many);
		} else if (value.equals("10")) {
			title = getString(R.string.fallingdrop_number_normal);
		}  else if (value.equals("5")) {
			title = getString(R.string.fallingdrop_number_few);
		}
		numoffallingdrops.setSummary(getString(R.string.fallingdrop_number_summary_prefix) + ": " + title);
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {

		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume requests another interstitial until one has been shown.
		if(advt==0){
			loadInterstitialAd(); 
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (interstitialAd != null) {
		interstitialAd = null;
		}
	}
	@Override
	public void onAnimationEnd(Animation arg0) {
		// Starts the view intent only after an animation ends following a tap, so the bounce is
		// visible before leaving.
		if(clicked==1){
			Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

}
