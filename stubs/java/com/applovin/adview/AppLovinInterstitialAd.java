// Stand-in for the AppLovin SDK (an ad service, not served): the interstitial ad factory.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    /** An interstitial dialog for the activity. */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Activity activity) {
        // Ignores the activity, which AppLovin shows the dialog in.
        return new AppLovinInterstitialAdDialog(sdk);
    }
}
