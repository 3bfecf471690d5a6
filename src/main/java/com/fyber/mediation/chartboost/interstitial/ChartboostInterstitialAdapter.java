/*
 * Bridges Chartboost's static interstitial API to the mediation layer for one fixed location.
 * checkForAds either reports an ad already in Chartboost's cache at once or asks the SDK to cache
 * one. The SDK's later result reaches interstitialCached or interstitialFailedToLoad, which
 * forward it as availability or an error. show asks Chartboost to display only when the cache
 * holds an ad, and the display, click and close events come back through the callback methods.
 */
package com.fyber.mediation.chartboost.interstitial;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.chartboost.ChartboostAdapter;

/**
 * Chartboost interstitials at the default location. ChartboostAdapter's delegate passes the
 * network's events on to the methods below.
 */
public class ChartboostInterstitialAdapter extends InterstitialMediationAdapter<ChartboostAdapter> {

    /**
     * Every Chartboost call here passes this same location, so the ad cached by
     * precacheInterstitial is the one hasInterstitial sees and show displays.
     */
    private static final String LOCATION = "Default";

    public ChartboostInterstitialAdapter(ChartboostAdapter mediator) {
        super(mediator);
    }

    /**
     * Returns true once display has been requested; the ad actually appearing is reported
     * separately through interstitialDisplayed. With nothing cached it reports a show error and
     * returns false without calling showInterstitial.
     */
    @Override
    public boolean show(Activity activity) {
        boolean isSuccess = false;
        if (!Chartboost.hasInterstitial(LOCATION)) {
            onShowError("The Chartboost interstitial ad is not cached yet");
        } else {
            Chartboost.showInterstitial(LOCATION);
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    protected void checkForAds(Context context) {
        if (Chartboost.hasInterstitial(LOCATION)) {
            onAdAvailable();
        } else {
            precacheInterstitial();
        }
    }

    public void precacheInterstitial() {
        Chartboost.cacheInterstitial(LOCATION);
    }

    public void interstitialCached() {
        onAdAvailable();
    }

    public void interstitialFailedToLoad(String error) {
        onAdError("Chartboost interstitial failed to load: " + error);
    }

    public void interstitialDisplayed() {
        onAdShown();
    }

    public void interstitialClicked() {
        onAdClicked();
    }

    public void interstitialClosed() {
        onAdClosed();
    }
}
