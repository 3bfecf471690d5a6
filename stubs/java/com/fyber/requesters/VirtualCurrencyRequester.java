// Stand-in for the Fyber SDK (an ad service, not served): the virtual currency requester: each request
// reports the currency earned since the last one (one video's reward).
package com.fyber.requesters;

import android.content.Context;

import com.fyber.Fyber;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {

    private final VirtualCurrencyCallback callback;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    /** Requests the currency earned. */
    public void request(Context context) {
        if (Fyber.getUserId() == null) {
            callback.onError(new VirtualCurrencyErrorResponse("The SDK was not started."));
        } else {
            // Answers at once with a fixed reward of 1, unlike Fyber, which asks its server.
            callback.onSuccess(new VirtualCurrencyResponse(1));
        }
    }
}
