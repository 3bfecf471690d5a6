// Stand-in for the analytics SDK's Analytics (com.ads.util), which is not served. Its collector
// can't be had: it logs what it is given with the session's key.
package com.ads.util;

import android.app.Activity;
import android.util.Log;

public class Analytics {

    private static final String TAG = "Analytics";
    private static String appVersion;
    private static String apiKey;

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    /** Starts a session with the keys and looks up the advertising id for it. */
    public static void startSession(Activity activity, String key, String secret) {
        apiKey = key;
        Log.i(TAG, "session " + key + " app " + appVersion);
        new AdIdFetcher(activity).execute();
    }

    public static void logEvent(String event) {
        write("event", event);
    }

    public static void trackEvent(String event) {
        write("track", event);
    }

    public static void addEvent(String event) {
        write("add", event);
    }

    public static void log(LogLevel level, String message) {
        write(level.name(), message);
    }

    private static void write(String kind, String text) {
        Log.i(TAG, kind + " " + text + " (session " + apiKey + ")");
    }
}
