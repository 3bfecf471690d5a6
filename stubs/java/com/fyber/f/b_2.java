// Stand-in for the Fyber SDK (an ad service, not served): the offer wall requester.
package com.fyber.f;

public class b_2 extends e {

    private b_2(c callback) {
        super(callback);
    }

    public static b_2 a(c callback) {
        return new b_2(callback);
    }

    @Override
    protected com.fyber.ads.a_2 format() {
        return com.fyber.ads.a_2.OFFER_WALL;
    }
}
