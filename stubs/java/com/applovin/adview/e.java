// Stand-in for the AppLovin SDK (an ad service, not served): the interstitial dialog. Showing an ad reports it
// displayed, then hidden, on the main thread.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.c.a_2;
import com.applovin.c.b_2;
import com.applovin.c.c;
import com.applovin.c.n;

public class e {

    private final n sdk;
    private c displayListener;

    e(n sdk) {
        this.sdk = sdk;
    }

    /** The display listener. */
    public void a(c listener) {
        this.displayListener = listener;
    }

    /** The click listener. */
    public void a(b_2 listener) {
    }

    /** Whether an ad can be displayed. */
    public boolean b() {
        return sdk.d() != null;
    }

    /** Shows and renders the ad. */
    public void a(final a_2 ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.b(ad);
                    displayListener.a_(ad);
                }
            }
        });
    }

    /** Dismisses the dialog. */
    public void c() {
        displayListener = null;
    }
}
