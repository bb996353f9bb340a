/*
 * Stand-in for the ad network's interstitial, which is not rebuilt here: showing one only logs the
 * request to the device log (tag InterstitialAd); no ad is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * Needs no loadAd first, unlike the real interstitial, which shows only an ad that has loaded.
     */
    public void show() {
        Log.i("InterstitialAd", "interstitial requested by " + context.getClass().getName());
    }
}
