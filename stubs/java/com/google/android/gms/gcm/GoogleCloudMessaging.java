// Stand-in for GCM (a push service, not served): the scope of its InstanceID tokens.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
