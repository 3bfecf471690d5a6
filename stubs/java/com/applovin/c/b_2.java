// Stand-in for the AppLovin SDK (an ad service, not served): the ad click listener.
package com.applovin.c;

public interface b_2 {
    /** The ad was clicked. */
    void a(a_2 ad);
}
