/*
 * Connects the AppLovin SDK to the mediation framework. startAdapter reads the SDK key from the
 * application's manifest meta-data and the verbose-logging flag from the settings map. It then
 * initializes the SDK and, after that, creates the interstitial and video sub-adapters. The two
 * framework getters just return those sub-adapters, so both return null until startAdapter has
 * succeeded. The settings map is kept in a field because isVerboseLoggingEnabled reads it from
 * there rather than taking it as an argument.
 */
package com.fyber.mediation.applovin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.applovin.interstitial.AppLovinInterstitialAdapter;
import com.fyber.mediation.applovin.video.AppLovinVideoAdapter;
import com.fyber.utils.StringUtils;

import java.util.Map;

@AdapterDefinition(
        name = "AppLovin",
        apiVersion = 3,
        version = "6.1.5-r1"
)
public class AppLovinAdapter extends MediationAdapter {

    public static final String LOG_TAG = AppLovinAdapter.class.getSimpleName();


    private AppLovinInterstitialAdapter interstitialAdapter;
    private AppLovinVideoAdapter videoAdapter;
    private Map<String, Object> settings;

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
    public boolean startAdapter(Activity activity, Map<String, Object> settings) {
        // Assigned first because isVerboseLoggingEnabled, called a few steps later, reads this
        // field.
        this.settings = settings;
        com.fyber.utils.Logger.info(LOG_TAG, "Starting AppLovin adapter...");

        boolean startedSuccessfully;

        String sdkKey = getSdkKey(activity); // Read the AppLovin SDK key from the application meta data
        boolean verboseLoggingEnabled = isVerboseLoggingEnabled();

        // A null or empty key stops the start: no SDK call is made and both sub-adapters stay
        // null, so the framework getters return null.
        if (!StringUtils.notNullNorEmpty(sdkKey)) {
            com.fyber.utils.Logger.debug(LOG_TAG, "SDK key value is not set in the AndroidManifest file of your application. Adapter won't start");
            startedSuccessfully = false;
        } else {
            AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings();
            sdkSettings.setVerboseLogging(verboseLoggingEnabled);
            AppLovinSdk.initializeSdk(activity);
            // In this class the settings object carrying the verbose flag reaches the SDK only
            // through this getInstance call, made after initializeSdk.
            AppLovinSdk.getInstance(sdkSettings, activity);

            // Sub-adapters are built only once the SDK instance exists. The interstitial
            // constructor fetches that instance and starts loading an ad at once, and the video
            // constructor preloads an incentivized ad.
            interstitialAdapter = new AppLovinInterstitialAdapter(this, activity);
            videoAdapter = new AppLovinVideoAdapter(this, activity, getUserId());

            startedSuccessfully = true;
        }

        return startedSuccessfully;
    }

    /**
     * 返回当前适配器的名称
     */
    @Override
    public String getName() {
        return "AppLovin";
    }

    /**
     * 返回当前适配器的版本号
     */
    @Override
    public String getVersion() {
        return "6.1.5-r1";
    }


    public AppLovinVideoAdapter getVideoAdapter() {
        return videoAdapter;
    }

    public AppLovinInterstitialAdapter getInterstitialAdapter() {
        return interstitialAdapter;
    }

    private boolean isVerboseLoggingEnabled() {
        // Reads the "verbose.logging" entry as a Boolean, with false passed as the default.
        return getConfiguration(settings, "verbose.logging",
                false,
                Boolean.class);
    }

    private Bundle getMetaData(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            // An app with no meta-data entries gets an empty Bundle here, so getSdkKey sees a
            // missing key rather than a null bundle.
            if (ai.metaData == null) {
                ai.metaData = new Bundle();
            }

            return ai.metaData;

        } catch (PackageManager.NameNotFoundException nnfe) {
            return null;
        }
    }

    private String getSdkKey(Activity activity) {
        Object value = getMetaData(activity).get("applovin.sdk.key");
        // Any non-null value is turned into text with toString, so a key stored as a non-string
        // value still comes back as a String; an absent key yields null.
        return value == null ? null : value.toString();
    }
}
