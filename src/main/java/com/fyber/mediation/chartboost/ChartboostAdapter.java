/*
 * Connects the Chartboost SDK to the mediation framework. startAdapter checks that an app ID and
 * an app signature are present, reads the two caching flags, and posts all SDK setup to the main
 * thread. It therefore returns true before the sub-adapters exist, and the getters log an error
 * while those are still null. The inner delegate receives Chartboost callbacks and forwards some
 * of them to the interstitial and video sub-adapters. After didInitialize it waits 1500 ms and
 * then pre-caches each ad type whose caching flag is set.
 */
package com.fyber.mediation.chartboost;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.fyber.SdkInfo;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.chartboost.interstitial.ChartboostInterstitialAdapter;
import com.fyber.mediation.chartboost.video.ChartboostVideoAdapter;
import com.fyber.utils.StringUtils;

import java.util.Map;

@AdapterDefinition(
        name = "Chartboost",
        apiVersion = 3,
        version = "6.4.1-r1"
)
public class ChartboostAdapter extends MediationAdapter {

    public static final String LOG_TAG = ChartboostAdapter.class.getSimpleName();

    private ChartboostVideoAdapter videoAdapter;
    private ChartboostInterstitialAdapter interstitialAdapter;
    /**
     * Both caching flags default to true. They are set before the setup runnable is posted, so the
     * runnable and the delayed pre-cache read settled values.
     */
    private boolean cacheRewardedVideo;
    private boolean cacheInterstitials;
    private Map<String, Object> settings;
    /**
     * Handler bound to the main looper. SDK setup and the delayed pre-cache both run through it,
     * in the order they are posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取视频代理
     */
    @Override
    public com.fyber.ads.videos.mediation.VideoMediationAdapter getVideoMediationAdapter() {
        return getVideoAdapter();
    }

    /**
     * 获取插屏代理
     */
    @Override
    public com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter getInterstitialMediationAdapter() {
        return getInterstitialAdapter();
    }

    /**
     * 在渲染广告前，需要调用此方法来初始化第三方广告SDK的相关的API以及做些适配中需要的前期准备工作
     */
    @Override
    public boolean startAdapter(final Activity activity, final Map<String, Object> settings) {

        // Stays false when the app ID or signature is missing; in that case nothing is posted and
        // both sub-adapters remain null.
        boolean done = false;

        com.fyber.utils.Logger.info(LOG_TAG, "Starting Chartboost adapter.");

        this.settings = settings;
        final String appId = getConfiguration(settings, "AppId", String.class);
        final String appSignature = getConfiguration(settings, "AppSignature", String.class);

        // The ID is checked before the signature, so when both are missing only the app ID message
        // is logged.
        if (StringUtils.nullOrEmpty(appId)) {
            com.fyber.utils.Logger.debug(LOG_TAG, "Chartboost App ID is missing. Adapter won't start.");

        } else if (StringUtils.nullOrEmpty(appSignature)) {
            com.fyber.utils.Logger.debug(LOG_TAG, "Chartboost App Signature is missing. Adapter won't start.");

        } else {

            // Get If chartboost is instructed to pre-cache RV or not
            cacheRewardedVideo = getConfiguration(settings, "CacheRewardedVideo", true, Boolean.class);
            cacheInterstitials = getConfiguration(settings, "CacheInterstitials", true, Boolean.class);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Auto-caching is a single SDK switch, so it is turned on if either ad type
                    // wants caching. Example: CacheInterstitials false with CacheRewardedVideo
                    // true still enables it for both.
                    final boolean chartBoostCacheAd = cacheInterstitials || cacheRewardedVideo;
                    Chartboost.setAutoCacheAds(chartBoostCacheAd);

                    // Both sub-adapters are created before the delegate is registered, so they
                    // already exist when delegate callbacks forward to them.
                    interstitialAdapter = new ChartboostInterstitialAdapter(ChartboostAdapter.this);
                    videoAdapter = new ChartboostVideoAdapter(ChartboostAdapter.this);

                    // The activity passed to startAdapter is the one given to the start call and
                    // to every lifecycle call here; nothing in this class repeats these calls for
                    // later activities.
                    Chartboost.startWithAppId(activity, appId, appSignature);
                    Chartboost.onCreate(activity);
                    Chartboost.setDelegate(new ChartboostDelegateImpl());
                    Chartboost.onStart(activity);
                    Chartboost.onResume(activity);
                    // Tells Chartboost the traffic comes through Fyber mediation and passes the
                    // Fyber SDK version.
                    Chartboost.setMediation(Chartboost.CBMediation.CBMediationFyber, SdkInfo.VERSION);
                    String logLevelString = MediationAdapter.getConfiguration(settings, "LogLevel", String.class);
                    CBLogging.Level level;
                    try {
                        // LogLevel must match an enum constant name exactly. A missing key gives
                        // null and valueOf throws NullPointerException, while an unknown name
                        // throws IllegalArgumentException; both cases fall back to ALL.
                        level = CBLogging.Level.valueOf(logLevelString);
                    } catch (IllegalArgumentException | NullPointerException ex) {
                        com.fyber.utils.Logger.info(LOG_TAG, "No or not proper value has been passed to 'LogLevel' setting key, setting ALL by default.");
                        level = CBLogging.Level.ALL;
                    }

                    Chartboost.setLoggingLevel(level);
                    // The framework user ID is set as Chartboost's custom ID as the last setup
                    // step, after logging is configured.
                    Chartboost.setCustomId(getUserId());
                }
            });

            done = true;
        }

        return done;
    }

    /**
     * 返回当前适配器的名称
     */
    @Override
    public String getName() {
        return "Chartboost";
    }

    /**
     * 返回当前适配器的版本号
     */
    @Override
    public String getVersion() {
        return "6.4.1-r1";
    }

    public ChartboostVideoAdapter getVideoAdapter() {
        // Logs an error but still returns null when called before the posted setup has run or
        // after a failed start.
        if (null == videoAdapter) {
            com.fyber.utils.Logger.error(LOG_TAG, "RV adapter is null");
        }
        return videoAdapter;
    }

    public ChartboostInterstitialAdapter getInterstitialAdapter() {
        if (null == interstitialAdapter) {
            com.fyber.utils.Logger.error(LOG_TAG, "Interstitial adapter is null");
        }
        return interstitialAdapter;
    }

    /**
     * Read by the delegate's delayed pre-cache to decide whether to pre-cache interstitials.
     */
    public boolean isInterstitialCachingEnabled() {
        return cacheInterstitials;
    }

    public boolean isRewardedVideoCachingEnabled() {
        return cacheRewardedVideo;
    }

    /**
     * Delegate registered during setup. Each callback calls the base implementation and logs, and
     * several also forward to the matching sub-adapter method.
     */
    public class ChartboostDelegateImpl extends ChartboostDelegate {

        private final String loggerTag = "FyberChartboostDelegate";

        @Override
        public void didInitialize() {
            logDebug("CB did initialize, delaying call for ads for 1500 ms...");
            // The 1500 ms delay is posted on the main handler. The null checks cover sub-adapters
            // that are not built, and each ad type is pre-cached only if its own flag is true,
            // even though auto-caching is shared.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != videoAdapter && isRewardedVideoCachingEnabled()) {
                        logDebug("Precaching rewarded video...");
                        videoAdapter.precacheVideo();
                    }

                    if (null != interstitialAdapter && isInterstitialCachingEnabled()) {
                        logDebug("Precaching interstitial ad...");
                        interstitialAdapter.precacheInterstitial();
                    }
                }
            }, 1500L);
        }


        /// Interstitials

        @Override
        public boolean shouldRequestInterstitial(String s) {
            // Defers to the base decision and only logs it.
            boolean shouldRequest = super.shouldRequestInterstitial(s);
            logDebug("Should we request for an interstitial? " + shouldRequest);
            return shouldRequest;
        }

        @Override
        public boolean shouldDisplayInterstitial(String s) {
            boolean shouldDisplay = super.shouldDisplayInterstitial(s);
            logDebug("Should we display an interstitial? " + shouldDisplay);
            return shouldDisplay;
        }

        @Override
        public void didCacheInterstitial(String s) {
            super.didCacheInterstitial(s);
            logDebug("Interstitial has been cached.");
            interstitialAdapter.interstitialCached();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            logDebug("Interstitial load failed.");
            super.didFailToLoadInterstitial(location, error);
            // NO_AD_FOUND and INTERNET_UNAVAILABLE are treated as no fill: they are logged at
            // debug level and not forwarded. Any other error is passed by name to
            // interstitialFailedToLoad.
            if (!error.equals(CBError.CBImpressionError.NO_AD_FOUND) && !error.equals(CBError.CBImpressionError.INTERNET_UNAVAILABLE)) {
                com.fyber.utils.Logger.error(loggerTag, "Location: " + location);
                com.fyber.utils.Logger.error(loggerTag, "Error: " + error);
                interstitialAdapter.interstitialFailedToLoad(error.toString());
            } else {
                com.fyber.utils.Logger.debug(loggerTag, "Location: " + location);
                com.fyber.utils.Logger.debug(loggerTag, "Error: " + error);
            }
        }

        @Override
        public void didDismissInterstitial(String s) {
            // Only logs. The interstitial adapter hears about closing only from didCloseInterstitial.
            logDebug("Interstitial has been dismissed.");
            super.didDismissInterstitial(s);
        }

        @Override
        public void didCloseInterstitial(String s) {
            logDebug("Interstitial has been closed.");
            super.didCloseInterstitial(s);
            // Closing reaches the interstitial adapter here, after the base handler has run.
            interstitialAdapter.interstitialClosed();
        }

        @Override
        public void didClickInterstitial(String s) {
            logDebug("Interstitial has been clicked.");
            super.didClickInterstitial(s);
            interstitialAdapter.interstitialClicked();
        }

        @Override
        public void didDisplayInterstitial(String s) {
            logDebug("Interstitial has been displayed.");
            super.didDisplayInterstitial(s);
            interstitialAdapter.interstitialDisplayed();
        }

        /// Video delegates

        @Override
        public void didFailToRecordClick(String s, CBError.CBClickError error) {
            // Click-record failures are logged as errors but reach neither sub-adapter.
            logDebug("Click failed to be recorded.");
            com.fyber.utils.Logger.error(loggerTag, "URI: " + s);
            com.fyber.utils.Logger.error(loggerTag, "Error: " + error);
            super.didFailToRecordClick(s, error);
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            boolean shouldRequest = super.shouldDisplayRewardedVideo(location);
            logDebug("Should we display RV? " + shouldRequest);

            return shouldRequest;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            logDebug("RV has been cached");
            super.didCacheRewardedVideo(location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            logDebug("RV failed to be loaded.");
            com.fyber.utils.Logger.error(loggerTag, "Location: " + location);
            com.fyber.utils.Logger.error(loggerTag, "Error: " + error);
            // Unlike the interstitial path, every rewarded video load error is forwarded, and this
            // happens before the base handler runs.
            videoAdapter.videoFailedToLoad();
            super.didFailToLoadRewardedVideo(location, error);
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            // Only logs. The video adapter hears about closing only from didCloseRewardedVideo.
            logDebug("RV has been dismissed - let's DO NOT notify as closed");
            super.didDismissRewardedVideo(location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            logDebug("RV has been closed");
            // The close is forwarded before the base handler, the reverse of the interstitial
            // order.
            videoAdapter.videoClosed();
            super.didCloseRewardedVideo(location);
        }

        @Override
        public void didClickRewardedVideo(String location) {
            // Rewarded video clicks are only logged; the video adapter is not told.
            logDebug("RV has been clicked");
            super.didClickRewardedVideo(location);
        }

        @Override
        public void didCompleteRewardedVideo(String s, int reward) {
            logDebug("RV has been completed");
            super.didCompleteRewardedVideo(s, reward);

            // We ignore reward and tell always that it was fully watched
            videoAdapter.videoCompleted();
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            logDebug("RV has just been shown");
            super.didDisplayRewardedVideo(location);
            // videoShown is sent only from didDisplayRewardedVideo, after the base handler.
            // willDisplayVideo only logs.
            videoAdapter.videoShown();
        }

        @Override
        public void willDisplayVideo(String location) {
            logDebug("RV is about to be displayed");
            super.willDisplayVideo(location);
        }

        /**
         * Debug logs from the delegate use its own tag rather than LOG_TAG.
         */
        private void logDebug(String message) {
            com.fyber.utils.Logger.debug(loggerTag, message);
        }
    }
}
