// Stand-in for the Fyber SDK (an ad service, not served): the base of the ad requesters. A request made
// after the SDK's start answers with an intent to the ad screen.
package com.fyber.f;

import android.content.Context;
import android.content.Intent;

import com.fyber.ads.AdActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class e {

    protected final c callback;
    protected final Map<String, String> parameters = new HashMap<>();

    protected e(c callback) {
        this.callback = callback;
    }

    /** Adds custom parameters to the request. */
    public e a(Map<String, String> parameters) {
        this.parameters.putAll(parameters);
        return this;
    }

    /** Requests the ad. */
    public void a(Context context) {
        if (com.fyber.a_2.getUserId() == null) {
            callback.a(new d("The SDK was not started."));
            return;
        }
        callback.a(new Intent(context, AdActivity.class).putExtra(AdActivity.FORMAT, format().name()));
    }

    protected abstract com.fyber.ads.a_2 format();
}
