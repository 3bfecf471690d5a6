// Stand-in for the Fyber SDK (an ad service, not served): its version.
package com.fyber;

public class SdkInfo {

    public static final String VERSION = "8.1.0";
}
