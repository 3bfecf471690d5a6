// Stand-in for the Fyber SDK (an ad service, not served): whether a mediated video is available.
package com.fyber.ads.videos.mediation;

public enum ValidationResult {
    Success, NoVideoAvailable
}
