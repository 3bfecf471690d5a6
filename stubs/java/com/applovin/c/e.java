// Stand-in for the AppLovin SDK (an ad service, not served): the video playback listener.
package com.applovin.c;

public interface e {
    /** Playback began. */
    void c_(a_2 ad);

    /** Playback ended at that percentage, fully watched or not. */
    void a(a_2 ad, double percentViewed, boolean fullyWatched);
}
