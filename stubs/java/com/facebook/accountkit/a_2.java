// Stand-in for Account Kit's initializer: a plain service that needs no setup.
package com.facebook.accountkit;

import android.content.Context;
import android.util.Log;

public class a_2 {

    public static void a(Context context) {
        Log.i("AccountKit", "initialized for " + context.getPackageName());
    }
}
