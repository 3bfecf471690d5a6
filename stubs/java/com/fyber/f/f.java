// Stand-in for the Fyber SDK (an ad service, not served): the rewarded video requester.
package com.fyber.f;

import android.content.Context;

import com.fyber.ads.AdActivity;

public class f extends e {

    private h virtualCurrencyRequester;

    private f(c callback) {
        super(callback);
    }

    public static f a(c callback) {
        return new f(callback);
    }

    /** The virtual currency requester run once the video was seen to its end. */
    public f a(h requester) {
        this.virtualCurrencyRequester = requester;
        return this;
    }

    @Override
    public void a(Context context) {
        AdActivity.setPendingReward(virtualCurrencyRequester);
        super.a(context);
    }

    @Override
    protected com.fyber.ads.a_2 format() {
        return com.fyber.ads.a_2.REWARDED_VIDEO;
    }
}
