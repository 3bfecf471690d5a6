// Stand-in for the AppLovin SDK (an ad service, not served): the interstitial ad factory.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.c.n;

public class d {

    /** An interstitial dialog for the activity. */
    public static e a(n sdk, Activity activity) {
        return new e(sdk);
    }
}
