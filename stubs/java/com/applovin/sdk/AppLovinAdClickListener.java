// Stand-in for the AppLovin SDK (an ad service, not served): the ad click listener.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    /** The ad was clicked. */
    void adClicked(AppLovinAd ad);
}
