// Stand-in for the AppLovin SDK (an ad service, not served): the reward listener.
package com.applovin.c;

import java.util.Map;

public interface j {
    /** The reward was verified. */
    void a(a_2 ad, Map response);

    /** The user is over quota. */
    void b(a_2 ad, Map response);

    /** The reward was rejected. */
    void c(a_2 ad, Map response);

    /** The reward's validation request failed. */
    void a(a_2 ad, int errorCode);

    /** The user declined to view the ad. */
    void b_(a_2 ad);
}
