/*
 * Gives every screen an analytics handle in onCreate; subclasses call super.onCreate before they
 * use mFirebaseAnalytics, as they do before setCurrentScreen.
 */
package com.sms.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Parent of the app's screens: sets up analytics and shows the free build's interstitial.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public void ShowInterstitialAds() {
        new InterstitialAd(this).show();
    }
}
