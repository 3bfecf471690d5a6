// Stand-in for the Fyber SDK (an ad service, not served): the base of the ad requesters. A request made
// after the SDK's start answers with an intent to the ad screen.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdActivity;
import com.fyber.ads.AdFormat;

import java.util.HashMap;
import java.util.Map;

public abstract class Requester<R extends Requester<R>> {

    protected final RequestCallback callback;
    protected final Map<String, String> parameters = new HashMap<>();

    protected Requester(RequestCallback callback) {
        this.callback = callback;
    }

    /** Adds custom parameters to the request. */
    @SuppressWarnings("unchecked")
    public R addParameters(Map<String, String> parameters) {
        this.parameters.putAll(parameters);
        return (R) this;
    }

    /** Requests the ad. */
    public void request(Context context) {
        if (Fyber.getUserId() == null) {
            callback.onRequestError(new RequestError("The SDK was not started."));
            return;
        }
        // Always answers with an ad once started, while the real requester asks Fyber's servers
        // and may answer with onAdNotAvailable.
        callback.onAdAvailable(new Intent(context, AdActivity.class).putExtra(AdActivity.FORMAT, format().name()));
    }

    protected abstract AdFormat format();
}
