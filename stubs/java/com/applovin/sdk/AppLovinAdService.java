// Stand-in for the AppLovin SDK (an ad service, not served): the ad service; a load is answered on the main
// thread: an ad once the SDK is initialized, else error -1.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    /** Loads the next ad of that size. */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        // The size is ignored here, while AppLovin loads an ad of that size.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdk.isInitialized()) {
                    listener.adReceived(new AppLovinAd());
                } else {
                    listener.failedToReceiveAd(-1);
                }
            }
        });
    }
}
