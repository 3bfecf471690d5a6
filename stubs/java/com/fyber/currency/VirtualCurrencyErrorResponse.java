// Stand-in for the Fyber SDK (an ad service, not served): a virtual currency error.
package com.fyber.currency;

public class VirtualCurrencyErrorResponse {

    private final String message;

    public VirtualCurrencyErrorResponse(String message) {
        this.message = message;
    }

    /** The error message. */
    public String getErrorMessage() {
        return message;
    }
}
