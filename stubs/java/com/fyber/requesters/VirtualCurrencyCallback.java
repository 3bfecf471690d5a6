// Stand-in for the Fyber SDK (an ad service, not served): the virtual currency callback.
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback {

    void onRequestError(RequestError error);

    /** The reward. */
    void onSuccess(VirtualCurrencyResponse response);

    void onError(VirtualCurrencyErrorResponse error);
}
