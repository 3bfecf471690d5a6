// Stand-in for the analytics SDK's Logger (com.ads.util), which is not served: writes to the log.
package com.ads.util;

import android.util.Log;

class Logger {

    private static final String TAG = "AdsUtil";

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }
}
