// Stand-in for the analytics SDK's DeviceInfo (com.ads.util), which is not served: keeps the
// advertising id and the limit-ad-tracking flag for the session.
package com.ads.util;

public class DeviceInfo {

    private static String advertisingId;
    private static boolean limitAdTracking;

    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    public static void setLimitAdTracking(boolean limit) {
        limitAdTracking = limit;
    }
}
