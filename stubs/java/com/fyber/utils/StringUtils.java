// Stand-in for the Fyber SDK (an ad service, not served): string checks.
package com.fyber.utils;

public class StringUtils {

    public static boolean nullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean notNullNorEmpty(String value) {
        return !nullOrEmpty(value);
    }
}
