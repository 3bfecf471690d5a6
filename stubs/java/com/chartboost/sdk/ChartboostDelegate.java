// Stand-in for the Chartboost SDK (an ad service, not served): the delegate that hears of its ads. By default
// every request and display is allowed and every event is ignored.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

    /** The SDK did initialize. */
    public void didInitialize() {
    }

    /** Should an interstitial be requested for the location? */
    public boolean shouldRequestInterstitial(String location) {
        return true;
    }

    /** Should the interstitial be displayed? */
    public boolean shouldDisplayInterstitial(String location) {
        return true;
    }

    /** An interstitial was cached. */
    public void didCacheInterstitial(String location) {
    }

    /** An interstitial failed to load. */
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    /** An interstitial was dismissed. */
    public void didDismissInterstitial(String location) {
    }

    /** An interstitial was closed. */
    public void didCloseInterstitial(String location) {
    }

    /** An interstitial was clicked. */
    public void didClickInterstitial(String location) {
    }

    /** An interstitial was displayed. */
    public void didDisplayInterstitial(String location) {
    }

    /** A click failed to be recorded. */
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
    }

    /** Should the rewarded video be displayed? */
    public boolean shouldDisplayRewardedVideo(String location) {
        return true;
    }

    /** A rewarded video was cached. */
    public void didCacheRewardedVideo(String location) {
    }

    /** A rewarded video failed to load. */
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
    }

    /** A rewarded video was dismissed. */
    public void didDismissRewardedVideo(String location) {
    }

    /** A rewarded video was closed. */
    public void didCloseRewardedVideo(String location) {
    }

    /** A rewarded video was clicked. */
    public void didClickRewardedVideo(String location) {
    }

    /** A rewarded video was completed, with the reward. */
    public void didCompleteRewardedVideo(String location, int reward) {
    }

    /** A rewarded video was displayed. */
    public void didDisplayRewardedVideo(String location) {
    }

    /** A video is about to be displayed. */
    public void willDisplayVideo(String location) {
    }
}
