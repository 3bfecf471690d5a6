// Stand-in for the crash reporter kit, which is not served: keeps the user id and the keys it is
// given and logs them.
package com.crash.report;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.fabric.sdk.android.h;

public class CrashReporter extends h {

    private static final String TAG = "CrashReporter";
    private static String userIdentifier;
    private static final Map<String, String> values = new HashMap<>();

    public static void setUserIdentifier(String id) {
        userIdentifier = id;
        Log.i(TAG, "user " + id);
    }

    public static void setString(String key, String value) {
        values.put(key, value);
        Log.i(TAG, key + " = " + value);
    }
}
