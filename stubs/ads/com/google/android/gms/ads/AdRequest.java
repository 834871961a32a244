/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: the ad service is not
 * rebuilt. Only what the settings activity calls.
 */
package com.google.android.gms.ads;

/** An ad request; the stand-in serves every request alike. */
public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        /**
         * Ignores the id; the SDK records a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
