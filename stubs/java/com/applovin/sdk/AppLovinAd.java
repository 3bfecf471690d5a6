// Stand-in for the AppLovin SDK (an ad service, not served): an ad.
package com.applovin.sdk;

public class AppLovinAd {

    private static int count;
    private final int id;

    public AppLovinAd() {
        synchronized (AppLovinAd.class) {
            id = ++count;
        }
    }

    @Override
    public String toString() {
        return "AppLovin ad " + id;
    }
}
