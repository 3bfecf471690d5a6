// Stand-in for the AppLovin SDK (an ad service, not served): the ad display listener.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    /** The ad is displayed. */
    void adDisplayed(AppLovinAd ad);

    /** The ad is hidden. */
    void adHidden(AppLovinAd ad);
}
