// Stand-in for the AppLovin SDK (an ad service, not served): the ad load listener.
package com.applovin.c;

public interface d {
    /** An ad was received. */
    void d_(a_2 ad);

    /** No ad was received, with the error code (204: no fill). */
    void a(int errorCode);
}
