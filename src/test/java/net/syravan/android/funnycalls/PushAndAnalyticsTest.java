/*
 * Delivers push messages by building the push listener service with a RECEIVE intent and starting
 * it, then checks where the message goes. It becomes a notification when MainActivity.started is
 * false and a non-cancelable dialog when home is open. The token test runs the refresh chain by
 * hand, from the instance-id listener to the registration service it starts, then waits for the
 * stub server to hold the new token under the user's dataT. The last test reads Robolectric's
 * captured log lines for the start-up analytics event, the ads fallback and the crash tag.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import net.syravan.android.funnycalls.gcm.MyGcmListenerService;
import net.syravan.android.funnycalls.gcm.MyInstanceIDListenerService;
import net.syravan.android.funnycalls.gcm.RegistrationIntentService;
import net.syravan.android.host.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.server.ApiServer;

public class PushAndAnalyticsTest extends AppTestBase {

    private void receivePush(String message) {
        // The extras mirror a topic message: from names the topic and message carries the text the
        // tests expect the user to see.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/global").putExtra("message", message);
        // create runs first so the service exists before its command; startCommand(0, 1) passes no
        // flags and start id 1.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
    }

    @Test
    public void aPushWhileTheAppIsClosedIsANotification() {
        startAndRegister();
        // started is a static flag; clearing it makes the app look closed even though registration
        // has just run it.
        MainActivity.started = false;
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        receivePush("You earned 30 seconds");
        // The notification appears asynchronously, so the notification list is polled until it is
        // non-empty.
        assertTrue(AppHost.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 10000));
        assertEquals("You earned 30 seconds", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
    }

    @Test
    public void aPushWhileMainIsStartedIsADialog() {
        MainActivity home = openHome();
        assertTrue(MainActivity.started);
        receivePush("Welcome back");
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Welcome back".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A non-cancelable dialog can be closed only through its buttons, not by back or an
        // outside tap.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotNull(home);
    }

    @Test
    public void aTokenRefreshRegistersTheNewTokenWithTheServer() throws Exception {
        ApiServer server = AppHost.startServer();
        startAndRegister();
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        // The listener does not register the token itself; it starts RegistrationIntentService,
        // which is taken from the started-services queue and run by hand with handleIntent.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        String token = prefs.getToken();
        assertFalse(token.isEmpty());
        // The server keys tokens by the user's dataT, and the upload is asynchronous, so the check
        // polls until that entry equals the stored token.
        assertTrue(AppHost.idleUntil(() -> token.equals(server.tokenOf(prefs.getDataT())), 10000));
    }

    @Test
    public void theStartOpensAnAnalyticsSessionAndTagsCrashes() {
        openHome();
        // Waits for the ads fallback line before any log is checked; the result is not asserted
        // here because the assertion below does that.
        AppHost.idleUntil(() -> ShadowLog.getLogsForTag("AdsUtil").stream().anyMatch(l -> l.msg.contains("Falling back")), 5000);
        // The event name joins Start with darkfather, the last part of the app's package name.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("event Start:darkfather")));
        assertTrue(ShadowLog.getLogsForTag("AdsUtil").stream().anyMatch(l -> l.msg.contains("Falling back")));
        assertTrue(ShadowLog.getLogsForTag("CrashReporter").stream().anyMatch(l -> l.msg.equals("fragmentName = HomeFragment")));
    }
}
