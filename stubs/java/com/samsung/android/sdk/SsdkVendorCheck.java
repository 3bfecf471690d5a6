// Stand-in for the Samsung SDK's SsdkVendorCheck, which is not served: asks the device's maker.
package com.samsung.android.sdk;

import android.os.Build;

public class SsdkVendorCheck {

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
