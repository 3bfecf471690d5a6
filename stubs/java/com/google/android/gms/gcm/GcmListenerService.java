// Stand-in for GCM's listener service (a push service, not served): a received message arrives
// as an intent with the sender under "from" and the data as extras, and is handed to
// onMessageReceived off the main thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String from = data.getString("from");
        data.remove("from");
        new Thread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(from, data);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
