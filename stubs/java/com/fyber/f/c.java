// Stand-in for the Fyber SDK (an ad service, not served): the ad request callback.
package com.fyber.f;

import android.content.Intent;

public interface c {

    /** An ad is available: the intent shows it. */
    void a(Intent intent);

    /** No ad of that format is available. */
    void a(com.fyber.ads.a_2 format);

    void a(d error);
}
