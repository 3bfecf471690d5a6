// Stand-in for the AppLovin SDK (an ad service, not served): the SDK. It serves ads once initialized.
package com.applovin.c;

import android.content.Context;
import android.util.Log;

public class n {

    private static final n instance = new n();
    private boolean initialized;
    private o settings = new o();
    private final f adService = new f(this);

    /** Initializes the SDK. */
    public static void b(Context context) {
        instance.initialized = true;
        Log.i("AppLovinSdk", "initialized for " + context.getPackageName());
    }

    /** The SDK with these settings. */
    public static n a(o settings, Context context) {
        instance.settings = settings;
        return instance;
    }

    public static n c(Context context) {
        return instance;
    }

    /** The ad service. */
    public f d() {
        return adService;
    }

    boolean isInitialized() {
        return initialized;
    }
}
