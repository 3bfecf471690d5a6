// Stand-in for the AppLovin SDK (an ad service, not served): the ad load listener.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    /** An ad was received. */
    void adReceived(AppLovinAd ad);

    /** No ad was received, with the error code (204: no fill). */
    void failedToReceiveAd(int errorCode);
}
