// Stand-in for the AppLovin SDK (an ad service, not served): the interstitial dialog. Showing an ad reports it
// displayed, then hidden, on the main thread.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {

    private final AppLovinSdk sdk;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    /** The display listener. */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    /** The click listener. */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    /** Whether an ad can be displayed. */
    public boolean isAdReadyToDisplay() {
        return sdk.getAdService() != null;
    }

    /** Shows and renders the ad. */
    public void showAndRender(final AppLovinAd ad) {
        // Nothing is drawn and no click is ever reported. AppLovin renders the ad and hides it
        // only when the user closes it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                    displayListener.adHidden(ad);
                }
            }
        });
    }

    /** Dismisses the dialog. */
    public void dismiss() {
        displayListener = null;
    }
}
