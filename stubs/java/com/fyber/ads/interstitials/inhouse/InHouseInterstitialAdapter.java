// Stand-in for the Fyber SDK (an ad service, not served): its own interstitials, shown on its ad screen;
// one is always available once the SDK has started.
package com.fyber.ads.interstitials.inhouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fyber.ads.AdActivity;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.inhouse.InHouseAdapter;

public class InHouseInterstitialAdapter extends InterstitialMediationAdapter<InHouseAdapter> {

    public InHouseInterstitialAdapter(InHouseAdapter adapter) {
        super(adapter);
    }

    @Override
    public boolean show(Activity activity) {
        activity.startActivity(new Intent(activity, AdActivity.class)
                .putExtra(AdActivity.FORMAT, com.fyber.ads.AdFormat.INTERSTITIAL.name()));
        onAdShown();
        return true;
    }

    @Override
    protected void checkForAds(Context context) {
        if (adapter.getUserId() != null) {
            onAdAvailable();
        } else {
            onAdError("The SDK was not started.");
        }
    }
}
