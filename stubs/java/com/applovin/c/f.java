// Stand-in for the AppLovin SDK (an ad service, not served): the ad service; a load is answered on the main
// thread: an ad once the SDK is initialized, else error -1.
package com.applovin.c;

import android.os.Handler;
import android.os.Looper;

public class f {

    private final n sdk;

    f(n sdk) {
        this.sdk = sdk;
    }

    /** Loads the next ad of that size. */
    public void a(g size, final d listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdk.isInitialized()) {
                    listener.d_(new a_2());
                } else {
                    listener.a(-1);
                }
            }
        });
    }
}
