/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: the ad service is not
 * rebuilt. Only what the settings activity calls.
 */
package com.google.android.gms.ads;

/** Receives an ad's load result. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
