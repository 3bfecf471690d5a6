/*
 * Bridges Chartboost's rewarded-video API, at one fixed location, to the video mediation layer.
 * checkForAds answers the availability check at once from the SDK cache and starts caching when
 * the cache is empty. startVideo plays only a cached video, and the shown, completed and closed
 * callbacks become the started, finished and closed notifications.
 */
package com.fyber.mediation.chartboost.video;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.fyber.ads.videos.mediation.ValidationResult;
import com.fyber.ads.videos.mediation.VideoMediationAdapter;
import com.fyber.mediation.chartboost.ChartboostAdapter;

/**
 * Chartboost rewarded videos at the default location. ChartboostAdapter's delegate passes the
 * network's events on to the methods below.
 */
public class ChartboostVideoAdapter extends VideoMediationAdapter<ChartboostAdapter> {

    private static final String LOCATION = "Default";

    public ChartboostVideoAdapter(ChartboostAdapter mediator) {
        super(mediator);
    }

    @Override
    public void checkForAds(Context context) {
        // A miss sends NoVideoAvailable right away; the cache request started below does not
        // change this check's answer.
        boolean available = Chartboost.hasRewardedVideo(LOCATION);
        sendValidationEvent(available ? ValidationResult.Success : ValidationResult.NoVideoAvailable);
        if (!available) {
            precacheVideo();
        }
    }

    /**
     * Does nothing when no video is cached, so no started or closed notification follows.
     */
    @Override
    public void startVideo(Activity activity) {
        if (Chartboost.hasRewardedVideo(LOCATION)) {
            Chartboost.showRewardedVideo(LOCATION);
        }
    }

    public void precacheVideo() {
        Chartboost.cacheRewardedVideo(LOCATION);
    }

    public void videoFailedToLoad() {
        sendValidationEvent(ValidationResult.NoVideoAvailable);
    }

    public void videoShown() {
        notifyVideoStarted();
    }

    public void videoCompleted() {
        notifyVideoFinished();
    }

    public void videoClosed() {
        notifyVideoClosed();
    }
}
