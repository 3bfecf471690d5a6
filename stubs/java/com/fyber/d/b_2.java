// Stand-in for the Fyber SDK (an ad service, not served): a virtual currency response.
package com.fyber.d;

public class b_2 {

    private final double deltaOfCoins;

    public b_2(double deltaOfCoins) {
        this.deltaOfCoins = deltaOfCoins;
    }
}
