/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: the ad service is not
 * rebuilt. A banner view that a layout can hold; it shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /** The request of the last loadAd. */
    AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the request; the SDK loads a banner.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
