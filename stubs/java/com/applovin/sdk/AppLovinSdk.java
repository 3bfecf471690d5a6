// Stand-in for the AppLovin SDK (an ad service, not served): the SDK. It serves ads once initialized.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

    private static final AppLovinSdk instance = new AppLovinSdk();
    private boolean initialized;
    private AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService(this);

    /** Initializes the SDK. */
    public static void initializeSdk(Context context) {
        // Only sets a flag and logs here; the real SDK's initialization also fetches its
        // configuration from AppLovin's servers.
        instance.initialized = true;
        Log.i("AppLovinSdk", "initialized for " + context.getPackageName());
    }

    /** The SDK with these settings. */
    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        instance.settings = settings;
        return instance;
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    /** The ad service. */
    public AppLovinAdService getAdService() {
        return adService;
    }

    boolean isInitialized() {
        return initialized;
    }
}
