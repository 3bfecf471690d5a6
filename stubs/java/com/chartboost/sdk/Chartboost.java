// Stand-in for the Chartboost SDK (an ad service, not served): its static API. Once started it caches and shows
// interstitials and rewarded videos per location, telling the delegate on the main thread.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    public enum CBMediation {
        CBMediationFyber
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static final Set<String> cachedVideos = new HashSet<>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() { };
    private static boolean started;
    private static boolean autoCache;

    public static void setAutoCacheAds(boolean autoCacheAds) {
        autoCache = autoCacheAds;
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i("Chartboost", "start " + appId);
    }

    public static void onCreate(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /** The session starts: the delegate hears the SDK did initialize. */
    public static void onStart(Activity activity) {
        if (!started) {
            started = true;
            post(new Runnable() { public void run() { delegate.didInitialize(); } });
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void setMediation(CBMediation mediation, String version) {
        Log.i("Chartboost", "mediation " + mediation + " " + version);
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        Log.i("Chartboost", "logging " + level);
    }

    public static void setCustomId(String customId) {
        Log.i("Chartboost", "custom id " + customId);
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        post(new Runnable() {
            public void run() {
                if (!started) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                } else if (delegate.shouldRequestInterstitial(location)) {
                    cachedInterstitials.add(location);
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    /**
     * Fires display, dismiss and close at once without showing anything, unlike the real SDK,
     * which shows a full-screen ad and reports dismissal and closing only when the user leaves it.
     */
    public static void showInterstitial(final String location) {
        post(new Runnable() {
            public void run() {
                if (cachedInterstitials.contains(location) && delegate.shouldDisplayInterstitial(location)) {
                    cachedInterstitials.remove(location);
                    delegate.didDisplayInterstitial(location);
                    delegate.didDismissInterstitial(location);
                    delegate.didCloseInterstitial(location);
                    if (autoCache) cacheInterstitial(location);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedVideos.contains(location);
    }

    public static void cacheRewardedVideo(final String location) {
        post(new Runnable() {
            public void run() {
                if (!started) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                } else {
                    cachedVideos.add(location);
                    delegate.didCacheRewardedVideo(location);
                }
            }
        });
    }

    public static void showRewardedVideo(final String location) {
        post(new Runnable() {
            public void run() {
                if (cachedVideos.contains(location) && delegate.shouldDisplayRewardedVideo(location)) {
                    cachedVideos.remove(location);
                    delegate.willDisplayVideo(location);
                    delegate.didDisplayRewardedVideo(location);
                    // The reward is always 1 here, while the real SDK passes the reward configured
                    // for the app in Chartboost's dashboard.
                    delegate.didCompleteRewardedVideo(location, 1);
                    delegate.didDismissRewardedVideo(location);
                    delegate.didCloseRewardedVideo(location);
                    if (autoCache) cacheRewardedVideo(location);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
