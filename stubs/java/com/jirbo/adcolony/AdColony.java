// Stand-in for the AdColony SDK (an ad service, not served): it is configured by AdColony's own
// configure call, which this app never makes, so it reports not configured.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

    /** Whether the SDK was configured. */
    public static boolean isConfigured() {
        return false;
    }

    /** Resume with the activity. */
    public static void resume(Activity activity) {
    }

    /** Pause. */
    public static void pause() {
    }
}
