// Stand-in for the AppLovin SDK (an ad service, not served): the SDK settings.
package com.applovin.c;

public class o {

    boolean verboseLogging;

    /** Verbose logging. */
    public void a(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
