// Stand-in for the AppLovin SDK (an ad service, not served): the rewarded (incentivized) interstitial. A preload
// makes an ad ready; showing it plays it to its end on the main thread: displayed, playback
// began, reward verified, playback ended fully watched, hidden.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {

    private String userId;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial() {
    }

    /** Creates one. */
    public static AppLovinIncentivizedInterstitial create(Context context) {
        // The context is ignored here; AppLovin's create takes its SDK from it.
        return new AppLovinIncentivizedInterstitial();
    }

    /** The user id rewards are verified for. */
    public void setUserIdentifier(String userId) {
        this.userId = userId;
    }

    /** Preloads an ad; the listener, if any, hears of it. */
    public void preload(AppLovinAdLoadListener listener) {
        // The ad is made at once and reported before preload returns. AppLovin loads it over the
        // network, answers later and may report a failure.
        ad = new AppLovinAd();
        if (listener != null) {
            listener.adReceived(ad);
        }
    }

    /** Whether an ad is ready to display. */
    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /** Shows the ready ad. */
    public void show(Activity activity, final AppLovinAdRewardListener rewardListener, final AppLovinAdVideoPlaybackListener videoListener, final AppLovinAdDisplayListener displayListener) {
        final AppLovinAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> reward = new HashMap<>();
                reward.put("user", userId);
                displayListener.adDisplayed(shown);
                videoListener.videoPlaybackBegan(shown);
                rewardListener.userRewardVerified(shown, reward);
                videoListener.videoPlaybackEnded(shown, 100.0, true);
                displayListener.adHidden(shown);
            }
        });
    }
}
