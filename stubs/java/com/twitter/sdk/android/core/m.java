// Stand-in for Twitter core's kit, which is not served: a Fabric kit holding its auth config.
package com.twitter.sdk.android.core;

import android.util.Log;

import io.fabric.sdk.android.h;

public class m extends h {

    private final TwitterAuthConfig authConfig;

    public m(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    protected void onStart(android.content.Context context) {
        Log.i("TwitterCore", "started for " + authConfig.getConsumerKey());
    }
}
