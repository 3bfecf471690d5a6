// Stand-in for Twitter core's kit, which is not served: a Fabric kit holding its auth config.
package com.twitter.sdk.android.core;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    protected void onStart(android.content.Context context) {
        Log.i("TwitterCore", "started for " + authConfig.getConsumerKey());
    }
}
