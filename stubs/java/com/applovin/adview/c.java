// Stand-in for the AppLovin SDK (an ad service, not served): the rewarded (incentivized) interstitial. A preload
// makes an ad ready; showing it plays it to its end on the main thread: displayed, playback
// began, reward verified, playback ended fully watched, hidden.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.c.a_2;
import com.applovin.c.d;
import com.applovin.c.e;
import com.applovin.c.j;

import java.util.HashMap;
import java.util.Map;

public class c {

    private String userId;
    private a_2 ad;

    private c() {
    }

    /** Creates one. */
    public static c a(Context context) {
        return new c();
    }

    /** The user id rewards are verified for. */
    public void a(String userId) {
        this.userId = userId;
    }

    /** Preloads an ad; the listener, if any, hears of it. */
    public void a(d listener) {
        ad = new a_2();
        if (listener != null) {
            listener.d_(ad);
        }
    }

    /** Whether an ad is ready to display. */
    public boolean a() {
        return ad != null;
    }

    /** Shows the ready ad. */
    public void a(Activity activity, final j rewardListener, final e videoListener, final com.applovin.c.c displayListener) {
        final a_2 shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> reward = new HashMap<>();
                reward.put("user", userId);
                displayListener.b(shown);
                videoListener.c_(shown);
                rewardListener.a(shown, reward);
                videoListener.a(shown, 100.0, true);
                displayListener.a_(shown);
            }
        });
    }
}
