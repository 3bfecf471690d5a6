// Stand-in for the Fyber SDK (an ad service, not served): its start (Fyber.with(appId, activity)), with the
// user id and security token; start() returns the settings. Requests made before a start fail.
package com.fyber;

import android.app.Activity;
import android.util.Log;

public class a_2 {

    private static String startedUserId;
    private final String appId;
    private String userId;

    private a_2(String appId) {
        this.appId = appId;
    }

    public static a_2 a(String appId, Activity activity) {
        return new a_2(appId);
    }

    /** The user id. */
    public a_2 a(String userId) {
        this.userId = userId;
        return this;
    }

    /** The security token. */
    public a_2 b(String securityToken) {
        return this;
    }

    /** Starts the SDK for this app and user. */
    public Settings b() {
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
        public Settings a(boolean notifyUserOnReward) {
            return this;
        }
    }
}
