// Stand-in for the analytics SDK's log levels (com.ads.util), which are not served.
package com.ads.util;

public enum LogLevel {
    Error
}
