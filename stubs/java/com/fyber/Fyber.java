// Stand-in for the Fyber SDK (an ad service, not served): its start (Fyber.with(appId, activity)), with the
// user id and security token; start() returns the settings. Requests made before a start fail.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class Fyber {

    private static String startedUserId;
    private final String appId;
    private String userId;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    /** The user id. */
    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /** The security token. */
    public Fyber withSecurityToken(String securityToken) {
        // The token is ignored here, while the real SDK keeps it to check its virtual currency
        // responses.
        return this;
    }

    /** Starts the SDK for this app and user. */
    public Settings start() {
        startedUserId = userId;
        Log.i("Fyber", "started " + appId + " for user " + userId);
        return new Settings();
    }

    /** The user the SDK was started for, or null before a start. */
    public static String getUserId() {
        return startedUserId;
    }

    public static class Settings {
        /** Whether the SDK itself tells the user of a reward. */
        public Settings notifyUserOnReward(boolean notifyUserOnReward) {
            return this;
        }
    }
}
