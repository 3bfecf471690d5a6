/*
 * Fetches a GCM registration token for the sender id in the resources, reports it to the server
 * through RequestManager, stores it in preferences and subscribes it to every topic in TOPICS. Any
 * exception along the way clears the stored token. A registrationComplete local broadcast is sent
 * whether or not registration succeeded.
 */
package net.syravan.android.funnycalls.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.funnycalls.api.RequestManager;
import net.syravan.android.funnycalls.darkfather.R;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getSimpleName();
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AppPreferences prefs = AppPreferences.getInstance();
        try {

            InstanceID instanceID = InstanceID.getInstance(this);
            final String token = instanceID.getToken(
                    getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            int count = 0;
            // Waits for a user id for at most five one-second sleeps, -1 meaning none yet; if the
            // id appears after two sleeps the loop ends with count 2, and after five the token is
            // sent anyway.
            while (prefs.getIdUser() == -1 && count < 5) {
                Thread.sleep(1000);
                count++;
                Log.w(TAG, "Trying to get id user. count: " + count);
            }

            RequestManager.getInstance().updateToken(token);
            prefs.setToken(token);

            subscribeTopics(token);
        } catch (Exception e) {
            prefs.setToken(null);
            e.printStackTrace();
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Topic names are prefixed with /topics/, so global is subscribed as /topics/global.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
