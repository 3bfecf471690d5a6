// Stand-in for the AppLovin SDK (an ad service, not served): the reward listener.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    /** The reward was verified. */
    void userRewardVerified(AppLovinAd ad, Map response);

    /** The user is over quota. */
    void userOverQuota(AppLovinAd ad, Map response);

    /** The reward was rejected. */
    void userRewardRejected(AppLovinAd ad, Map response);

    /** The reward's validation request failed. */
    void validationRequestFailed(AppLovinAd ad, int errorCode);

    /** The user declined to view the ad. */
    void userDeclinedToViewAd(AppLovinAd ad);
}
