/*
 * A preference row that shows an image and a title, which the owning activity assigns to its
 * public fields before the row is bound. It stores no value, so it only displays content.
 */
package s.hd_live_wallpaper.galaxy_s3_s5_live_wallpaper_2014;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Picture_Preference extends Preference {

	private ImageView imgV;
	private TextView textV;
	private PreferenceActivity parent;
	/**
	 * Drawable resource id handed to `setImageResource` at bind time.
	 */
	public int mImage; // Image for things you're recommending
	public String title; // Title

	public Picture_Preference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Picture_Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Picture_Preference(Context context) {
		super(context);
	}

	void setActivity(PreferenceActivity activity) {
		parent = activity;
	}

	@Override
	public boolean isPersistent() {
		// Returning false keeps this row from writing anything to shared preferences.
		return false;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		imgV = view.findViewById(R.id.recommend_image);
		textV = view.findViewById(R.id.recommend_text);

		imgV.setImageResource(mImage);
		textV.setText(title);
	}
}
