// Stand-in for the AppLovin SDK (an ad service, not served): the video playback listener.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    /** Playback began. */
    void videoPlaybackBegan(AppLovinAd ad);

    /** Playback ended at that percentage, fully watched or not. */
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
