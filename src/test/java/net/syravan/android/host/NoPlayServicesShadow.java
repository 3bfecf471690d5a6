/*
 * Sees every bindService made through ContextImpl. An intent whose action starts with
 * com.google.android.gms. is refused with false and its connection is never called; every other
 * binding goes to Robolectric's usual handling.
 */
package net.syravan.android.host;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host: the device has no Google Play services, so binding to one of its services fails at once,
 * from the app's first moment on. Robolectric would accept the binding and never connect it, and
 * the libraries that wait for the connection would wait forever.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class NoPlayServicesShadow extends ShadowContextImpl {

    @Override
    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // An intent with no action passes on to Robolectric even when it names a Play services
        // component.
        if (intent.getAction() != null && intent.getAction().startsWith("com.google.android.gms.")) {
            return false;
        }
        return super.bindService(intent, connection, flags);
    }
}
