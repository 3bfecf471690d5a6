// Stand-in for the Fyber SDK (an ad service, not served): the virtual currency requester: each request
// reports the currency earned since the last one (one video's reward).
package com.fyber.f;

import android.content.Context;

public class h {

    private final g callback;

    private h(g callback) {
        this.callback = callback;
    }

    public static h a(g callback) {
        return new h(callback);
    }

    /** Requests the currency earned. */
    public void a(Context context) {
        if (com.fyber.a_2.getUserId() == null) {
            callback.a(new com.fyber.d.a_2("The SDK was not started."));
        } else {
            callback.a(new com.fyber.d.b_2(1));
        }
    }
}
