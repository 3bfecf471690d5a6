// Stand-in for the Chartboost SDK (an ad service, not served): its errors.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        INTERNET_UNAVAILABLE, NO_AD_FOUND, SESSION_NOT_STARTED
    }

    /**
     * Empty in this stub, while the real SDK lists several click errors, as it also lists many
     * more impression errors.
     */
    public enum CBClickError {
    }
}
