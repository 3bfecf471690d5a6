// Stand-in for the AppLovin SDK (an ad service, not served): ad sizes.
package com.applovin.sdk;

public class AppLovinAdSize {

    /**
     * Only the interstitial size is defined here; the real class also has banner, MREC and leader
     * sizes.
     */
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTERSTITIAL");

    private final String label;

    private AppLovinAdSize(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
