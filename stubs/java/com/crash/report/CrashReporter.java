// Stand-in for the crash reporter kit, which is not served: logs the user id and the keys it is
// given.
package com.crash.report;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashReporter extends Kit {

    private static final String TAG = "CrashReporter";

    public static void setUserIdentifier(String id) {
        Log.i(TAG, "user " + id);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
