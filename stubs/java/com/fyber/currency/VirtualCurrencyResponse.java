// Stand-in for the Fyber SDK (an ad service, not served): a virtual currency response.
package com.fyber.currency;

public class VirtualCurrencyResponse {

    /**
     * The real response exposes this amount through getDeltaOfCoins; here it has no getter.
     */
    private final double deltaOfCoins;

    public VirtualCurrencyResponse(double deltaOfCoins) {
        this.deltaOfCoins = deltaOfCoins;
    }
}
