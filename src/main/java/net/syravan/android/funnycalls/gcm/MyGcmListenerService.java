/*
 * Receives GCM push messages and shows their text to the user. onMessageReceived reads the message
 * extra and passes it to showNotification, which picks one of three paths from MainActivity's
 * static state: a system notification when the activity has not started, a blocking dialog on its
 * UI thread when it is running, or only a warning log when neither applies. On the first two paths
 * AppHelper.checkSecondsInCountry is called with the preferences and request manager, at once for
 * the notification and only after OK for the dialog.
 */
package net.syravan.android.funnycalls.gcm;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import net.syravan.android.funnycalls.MainActivity;
import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.funnycalls.api.RequestManager;
import net.syravan.android.funnycalls.calls.AppHelper;
import net.syravan.android.funnycalls.darkfather.R;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = MyGcmListenerService.class.getSimpleName();

    /**
     * Singletons fetched when the service is created; both are passed to checkSecondsInCountry.
     */
    private AppPreferences prefs = AppPreferences.getInstance();
    private RequestManager requestManager = RequestManager.getInstance();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The text comes from the message key; a payload without that key yields null, which is
        // passed on unchanged.
        final String message = data.getString("message");
        Log.i(TAG, "   From: " + from);
        Log.i(TAG, "Message: " + message);
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }

        showNotification(message);

    }

    /**
     * Shows the received message as a notification, or as a dialog while the app is running.
     */
    private void showNotification(final String message) {
        AppHelper.logPair(TAG, "MainActivity.isRunning: " + MainActivity.started);
        AppHelper.logPair(TAG, "MainActivity.activity: " + MainActivity.activity);

        final String appName = getString(R.string.app_name);

        if (!MainActivity.started) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_ONE_SHOT lets the pending intent fire only once; SINGLE_TOP reuses MainActivity
            // if it is already on top instead of stacking another copy.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(appName)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The notification id is fixed at 0, so a newer message replaces one still shown
            // rather than adding another.
            notificationManager.notify(0, notificationBuilder.build());

            AppHelper.checkSecondsInCountry(requestManager, prefs, true);

        } else if (MainActivity.activity != null) {
            // The dialog is built through runOnUiThread because this service callback does not run
            // on the UI thread.
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.activity).create();
                    dialog.setTitle(appName);
                    dialog.setMessage(message);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, MainActivity.activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppHelper.checkSecondsInCountry(requestManager, prefs, true);
                        }
                    });
                    // Not cancelable, so the user has to press OK, which is what triggers
                    // checkSecondsInCountry.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        } else {
            Log.w(TAG, "A notification has been sent and it has not been showed to the user");
        }
    }
}
