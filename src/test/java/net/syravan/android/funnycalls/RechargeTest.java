/*
 * Taps the recharge entries on home and plays the ad screen the app starts for a result. watchAd
 * builds that AdActivity from the started intent, clicks the view that ends it and returns its
 * result code and intent to home. The rewarded-video test checks that the controller is paused
 * while the ad runs, that the reward reaches prefs and the clock, and that the buttons come back.
 * The offer-wall tests check the ad format; with notifications off, the app must first send the
 * user to its settings page and open the wall once that screen returns.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.fyber.ads.AdActivity;

import net.syravan.android.core.SyraVanController;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.host.AppHost;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class RechargeTest extends AppTestBase {

    /** Shows the ad the app started and closes it at its end; returns the ad's request. */
    private ShadowActivity.IntentForResult watchAd(MainActivity home) {
        ShadowActivity.IntentForResult ad = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AdActivity.class.getName(), ad.intent.getComponent().getClassName());
        Activity adScreen = Robolectric.buildActivity(AdActivity.class, ad.intent).setup().get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) adScreen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Passing the ad's own result code and intent mimics the system delivering the result to
        // home.
        shadowOf(home).receiveResult(ad.intent, shadowOf(adScreen).getResultCode(), shadowOf(adScreen).getResultIntent());
        return ad;
    }

    @Test
    public void aRewardedVideoSeenToItsEndCreditsItsSeconds() {
        MainActivity home = openHome();
        home.findViewById(R.id.llRechargeVideo).performClick();
        AppHost.idle();
        // The controller is already paused right after the tap, before the ad has been seen.
        assertTrue(SyraVanController.getInstance().isPaused());
        assertEquals("REWARDED_VIDEO", watchAd(home).intent.getStringExtra(AdActivity.FORMAT));
        // 90 is the 60 stored seconds plus a 30-second reward; the credit arrives asynchronously,
        // so it is polled.
        assertTrue(AppHost.idleUntil(() -> prefs.getSecondsToCall() == 90, 10000));
        AppHost.idle();
        // 01:30 is 90 seconds shown as minutes and seconds; the extra idle lets the label update
        // first.
        assertTrue(AppHost.visibleTexts(home.getWindow().getDecorView()).contains("01:30"));
        assertFalse(SyraVanController.getInstance().isPaused());
        // The buttons disabled against repeated taps come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[]{R.id.btnCall, R.id.llRechargeVideo, R.id.llOtherRecharges}) {
            assertTrue(home.findViewById(id).isEnabled());
        }
    }

    @Test
    public void theOfferWallOpensWhenNotificationsAreOn() {
        MainActivity home = openHome();
        home.findViewById(R.id.llOtherRecharges).performClick();
        // A condition that never holds makes idleUntil simply run the app for 200 milliseconds,
        // time for the offer wall's ad to start.
        AppHost.idleUntil(() -> false, 200);
        assertEquals("OFFER_WALL", watchAd(home).intent.getStringExtra(AdActivity.FORMAT));
    }

    @Test
    public void withNotificationsOffTheOfferWallWaitsForTheSettings() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the offer-wall tap shows a dialog first instead of starting the
        // ad.
        shadowOf(notifications).setNotificationsEnabled(false);
        MainActivity home = openHome();
        home.findViewById(R.id.llOtherRecharges).performClick();
        AppHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen returns RESULT_CANCELED with no data, as when the user backs out;
        // the wall must open all the same.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppHost.idleUntil(() -> false, 200);
        assertEquals("OFFER_WALL", watchAd(home).intent.getStringExtra(AdActivity.FORMAT));
    }
}
