// Stand-in for the Fyber SDK (an ad service, not served): the ad request callback.
package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

public interface RequestCallback {

    /** An ad is available: the intent shows it. */
    void onAdAvailable(Intent intent);

    /** No ad of that format is available. */
    void onAdNotAvailable(AdFormat format);

    void onRequestError(RequestError error);
}
