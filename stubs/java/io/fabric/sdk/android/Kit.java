// Stand-in for Fabric's kit base class, which is not served.
package io.fabric.sdk.android;

public abstract class Kit {

    /** Called once by Fabric's start with the application context. */
    protected void onStart(android.content.Context context) {
    }
}
