// Stand-in for the AppLovin SDK (an ad service, not served): the SDK settings.
package com.applovin.sdk;

/**
 * setVerboseLogging ignores its argument here, while the real SDK turns verbose logging on or off.
 */
public class AppLovinSdkSettings {

    /** Verbose logging. */
    public void setVerboseLogging(boolean verboseLogging) {
    }
}
