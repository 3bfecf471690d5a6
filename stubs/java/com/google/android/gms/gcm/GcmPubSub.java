// Stand-in for GCM's topic subscriptions (a push service, not served): takes a subscription of a
// token to a topic, and refuses a missing token or a name that is not a topic.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private static GcmPubSub instance;

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String token, String topic, Bundle extras) throws IOException {
        // Only checks arguments; GCM itself also registers the subscription with its server.
        if (token == null || !topic.startsWith("/topics/")) {
            throw new IOException("Invalid token or topic: " + topic);
        }
    }
}
