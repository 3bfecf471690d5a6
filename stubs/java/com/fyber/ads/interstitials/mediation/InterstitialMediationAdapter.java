// Stand-in for the Fyber SDK (an ad service, not served): the base of a mediated interstitial. The events
// the adapter sends are logged under the tag "FyberMediation", with the adapter's name.
package com.fyber.ads.interstitials.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fyber.mediation.MediationAdapter;

public abstract class InterstitialMediationAdapter<V extends MediationAdapter> {

    protected final V adapter;

    public InterstitialMediationAdapter(V adapter) {
        this.adapter = adapter;
    }

    public abstract boolean show(Activity activity);

    /** Asks the network for an ad; answered with onAdAvailable or onAdError. */
    protected abstract void checkForAds(Context context);

    /**
     * Only logs here, while in the real SDK these callbacks report the ad's state back to Fyber.
     */
    private void event(String event) {
        Log.i("FyberMediation", adapter.getName() + " interstitial " + event);
    }

    protected void onAdAvailable() {
        event("available");
    }

    protected void onAdError(String error) {
        event("error " + error);
    }

    protected void onShowError(String error) {
        event("show error " + error);
    }

    protected void onAdShown() {
        event("shown");
    }

    protected void onAdClicked() {
        event("clicked");
    }

    protected void onAdClosed() {
        event("closed");
    }
}
