// Stand-in for the Fyber SDK (an ad service, not served): the ad formats.
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO, OFFER_WALL, INTERSTITIAL
}
