// Stand-in for Account Kit's LoginType.
package com.facebook.accountkit.ui;

public enum LoginType {
    /**
     * Only PHONE here; the real enum also has EMAIL.
     */
    PHONE
}
