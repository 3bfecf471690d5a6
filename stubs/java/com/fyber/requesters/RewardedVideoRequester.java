// Stand-in for the Fyber SDK (an ad service, not served): the rewarded video requester.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdActivity;
import com.fyber.ads.AdFormat;

public class RewardedVideoRequester extends Requester<RewardedVideoRequester> {

    private VirtualCurrencyRequester virtualCurrencyRequester;

    private RewardedVideoRequester(RequestCallback callback) {
        super(callback);
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    /** The virtual currency requester run once the video was seen to its end. */
    public RewardedVideoRequester withVirtualCurrencyRequester(VirtualCurrencyRequester requester) {
        this.virtualCurrencyRequester = requester;
        return this;
    }

    @Override
    public void request(Context context) {
        AdActivity.setPendingReward(virtualCurrencyRequester);
        super.request(context);
    }

    @Override
    protected AdFormat format() {
        return AdFormat.REWARDED_VIDEO;
    }
}
