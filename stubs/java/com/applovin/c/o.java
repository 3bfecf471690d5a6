// Stand-in for the AppLovin SDK (an ad service, not served): the SDK settings.
package com.applovin.c;

public class o {

    /** Verbose logging. */
    public void a(boolean verboseLogging) {
    }
}
