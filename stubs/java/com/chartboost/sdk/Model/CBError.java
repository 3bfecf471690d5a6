// Stand-in for the Chartboost SDK (an ad service, not served): its errors.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        INTERNAL, INTERNET_UNAVAILABLE, NO_AD_FOUND, SESSION_NOT_STARTED, TOO_MANY_CONNECTIONS
    }

    public enum CBClickError {
        URI_INVALID, URI_UNRECOGNIZED, AGE_GATE_FAILURE, NO_HOST_ACTIVITY, INTERNAL
    }
}
