// Stand-in for the AppLovin SDK (an ad service, not served): the ad display listener.
package com.applovin.c;

public interface c {
    /** The ad is displayed. */
    void b(a_2 ad);

    /** The ad is hidden. */
    void a_(a_2 ad);
}
