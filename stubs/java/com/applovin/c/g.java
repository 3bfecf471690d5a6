// Stand-in for the AppLovin SDK (an ad service, not served): ad sizes.
package com.applovin.c;

public class g {

    public static final g c = new g("INTERSTITIAL");

    private final String label;

    private g(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
