// Stand-in for the analytics SDK's Analytics (com.ads.util), which is not served. Its collector
// can't be had: it keeps the session and what it is given, and logs it.
package com.ads.util;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Analytics {

    private static final String TAG = "Analytics";
    private static String appVersion;
    private static String apiKey;
    private static final List<String> events = new ArrayList<>();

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
        keep("event", event);
    }

    public static void trackEvent(String event) {
        keep("track", event);
    }

    public static void addEvent(String event) {
        keep("add", event);
    }

    public static void log(LogLevel level, String message) {
        keep(level.name(), message);
    }

    private static synchronized void keep(String kind, String text) {
        events.add(kind + ":" + text);
        Log.i(TAG, kind + " " + text + " (session " + apiKey + ")");
    }
}
