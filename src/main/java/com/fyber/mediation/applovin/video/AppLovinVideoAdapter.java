/*
 * Wraps an AppLovin incentivized interstitial as the framework's rewarded video. The constructor
 * creates the ad, sets the zoneId argument as its user identifier and preloads it. checkForAds
 * reports readiness and resets both flags, and startVideo shows the ad with this object as
 * display, playback and reward listener. videoStarted is set only by userRewardVerified and
 * cleared by the other reward callbacks, while videoFullyWatched comes from videoPlaybackEnded.
 * Both flags must be true at close for notifyVideoFinished, and each close starts a new preload.
 */
package com.fyber.mediation.applovin.video;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.fyber.ads.videos.mediation.ValidationResult;
import com.fyber.ads.videos.mediation.VideoMediationAdapter;
import com.fyber.mediation.applovin.AppLovinAdapter;

import java.util.Map;

/**
 * 适配视频代理 视频生命周期如下：
 * 1、请求状态 -> 2、请求未填充或者未返回状态 -> 3、请求已填充的状态、准备显示视频状态 ->4、关闭视频状态、视频观看不完全状态 ->5、关闭视频状态、视频观看完全状态
 */

public class AppLovinVideoAdapter extends VideoMediationAdapter<AppLovinAdapter>
        implements AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener, AppLovinAdRewardListener {

    private boolean videoStarted = false;
    private boolean videoFullyWatched = false;
    private AppLovinIncentivizedInterstitial incentivizedAd;

    public AppLovinVideoAdapter(AppLovinAdapter mediator, Activity activity, String zoneId) {
        super(mediator);

        incentivizedAd = AppLovinIncentivizedInterstitial.create(activity);
        incentivizedAd.setUserIdentifier(zoneId);
        incentivizedAd.preload(null);
    }

    /**
     * 视频请求
     *
     */
    @Override
    public void checkForAds(Context context) {
        // Readiness is sampled once per request: Success if an ad is already preloaded,
        // NoVideoAvailable otherwise. No load starts here, so the next fill depends on the preload
        // from the constructor or from adHidden.
        sendValidationEvent(incentivizedAd.isAdReadyToDisplay() ? ValidationResult.Success : ValidationResult.NoVideoAvailable);
        videoStarted = false;
        videoFullyWatched = false;
    }

    /**
     * SDK 显示视频广告的方法
     *
     */
    @Override
    public void startVideo(Activity activity) {
        // If no ad is ready, nothing is shown and notifyVideoStarted is not sent.
        if (incentivizedAd.isAdReadyToDisplay()) {

            incentivizedAd.show(activity, this, this, this);
            notifyVideoStarted();
        }
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map map) {
        // Over-quota, reward rejection and validation failure all clear videoStarted, so a close
        // after any of them does not report the video as finished.
        videoStarted = false;
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map map) {
        videoStarted = false;
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int i) {
        videoStarted = false;
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map map) {
        videoStarted = true;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        notifyVideoClosed();
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {

    }

    /**
     * 记录视频是否被完整观看
     */
    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double progress, boolean fullyWatched) {
        // Only the flag is kept; the progress value is not used.
        videoFullyWatched = fullyWatched;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {

    }

    /**
     * 视频激励广告关闭调用的
     *
     */
    @Override
    public void adHidden(AppLovinAd ad) {
        // Example: reward verified and fullyWatched true gives notifyVideoFinished then
        // notifyVideoClosed; a verified reward with fullyWatched false gives only
        // notifyVideoClosed.
        if (videoStarted && videoFullyWatched) {
            notifyVideoFinished();
        }
        videoStarted = false;
        videoFullyWatched = false;
        // Flags are reset and a fresh preload begins so that the next checkForAds can find a ready
        // ad.
        incentivizedAd.preload(null);
        notifyVideoClosed();
    }

}
