// Stand-in for the Samsung SDK's SsdkUnsupportedException, which is not served.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message, int type) {
        // Drops the type, unlike Samsung's class, which keeps it for getType.
        super(message);
    }
}
