// Stand-in for the Fyber SDK (an ad service, not served): the offer wall requester.
package com.fyber.requesters;

import com.fyber.ads.AdFormat;

public class OfferWallRequester extends Requester<OfferWallRequester> {

    private OfferWallRequester(RequestCallback callback) {
        super(callback);
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    @Override
    protected AdFormat format() {
        return AdFormat.OFFER_WALL;
    }
}
