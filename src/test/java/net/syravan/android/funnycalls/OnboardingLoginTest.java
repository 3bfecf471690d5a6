/*
 * Walks the onboarding pager to its account page and through the phone login. The test builds the
 * login activity from the intent onboarding started and hands its result back with receiveResult.
 * A successful login is verified only after the server answers, so the tests poll the shared prefs
 * with idleUntil. A cancelled login leaves the user unverified and the create-account button
 * usable. The third test stops the stub server's HTTP listener before launch so the first
 * registration fails, then restarts it and logs in, which must both register and verify.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.sun.net.httpserver.HttpServer;

import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.host.AppHost;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ApiServer;

public class OnboardingLoginTest extends AppTestBase {

    @Test
    public void phoneLoginIsVerifiedByTheServerAndWelcomesOnHome() {
        OnboardingActivity onboarding = (OnboardingActivity) startAndRegister();
        logInAs(onboarding, "+53 5 2345678");
        // Verification waits on the server's answer, so it is polled for up to 10 seconds rather
        // than read at once.
        assertTrue(AppHost.idleUntil(() -> prefs.isVerified(), 10000));
        assertEquals("+53 5 2345678", prefs.getPhoneNumber());
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // comeFrom marks which screen started home; with the welcome still pending, the home
        // launched below is expected to show the welcome dialog.
        assertEquals("OnboardingActivity", next.getStringExtra("comeFrom"));
        assertTrue(prefs.isWelcomePending());
        // The welcome names the verified number's country, where calls are not allowed.
        AppHost.launchAll(next);
        AppHost.idle();
        // +53 is the country code of the verified number +53 5 2345678, which the welcome repeats.
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Calls to your own country (+53) are not allowed."));
    }

    @Test
    public void aCancelledLoginLeavesTheUserUnverified() {
        OnboardingActivity onboarding = (OnboardingActivity) startAndRegister();
        ((ViewPager) onboarding.findViewById(R.id.pager)).setCurrentItem(2);
        AppHost.idle();
        onboarding.findViewById(R.id.btnCreateAccount).performClick();
        ShadowActivity.IntentForResult login = shadowOf(onboarding).getNextStartedActivityForResult();
        Activity kit = Robolectric.buildActivity(AccountKitActivity.class, login.intent).setup().get();
        kit.onBackPressed();
        // Back on the login screen yields RESULT_CANCELED, and that code with its result intent is
        // passed to onboarding as the system would pass it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(kit).getResultCode());
        shadowOf(onboarding).receiveResult(login.intent, Activity.RESULT_CANCELED, shadowOf(kit).getResultIntent());
        // A second of main-looper time lets any delayed work after the result run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!prefs.isVerified());
        // The button stays enabled so the user can start the login again.
        assertTrue(onboarding.findViewById(R.id.btnCreateAccount).isEnabled());
    }

    @Test
    public void aLoginAfterAFailedFirstRegistrationRegistersAndIsVerified() throws Exception {
        ApiServer server = AppHost.startServer();
        ((HttpServer) ReflectionHelpers.getField(server, "server")).stop(0);
        OnboardingActivity onboarding = (OnboardingActivity) AppHost.launch();
        // No server: the first registration fails and may be tried again.
        assertTrue(AppHost.idleUntil(() -> !AppState.isRegistering, 5000));
        // -1 is the id the prefs hold while no registration has succeeded, the same value
        // ServerApiTest checks when offline.
        assertEquals(-1, prefs.getIdUser());
        server.start();
        logInAs(onboarding, "+34 600 123 456");
        assertTrue(AppHost.idleUntil(() -> prefs.isVerified(), 10000));
        // A positive id shows the login registered the user that the first start could not.
        assertTrue(prefs.getIdUser() > 0);
    }

    /** Create account, then the phone login screen with the number. */
    private void logInAs(OnboardingActivity onboarding, String number) {
        ((ViewPager) onboarding.findViewById(R.id.pager)).setCurrentItem(2);
        // Lets the pager settle on the account page before its button is clicked.
        AppHost.idle();
        onboarding.findViewById(R.id.btnCreateAccount).performClick();
        ShadowActivity.IntentForResult login = shadowOf(onboarding).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), login.intent.getComponent().getClassName());
        Activity kit = Robolectric.buildActivity(AccountKitActivity.class, login.intent).setup().get();
        // The login screen's content root holds a form whose first child is the number field and
        // second the submit button; a change to that layout breaks these casts.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(number);
        ((Button) form.getChildAt(1)).performClick();
        // RESULT_OK is checked before it is handed back, so a failed submit shows up here rather
        // than as a verification timeout.
        assertEquals(Activity.RESULT_OK, shadowOf(kit).getResultCode());
        shadowOf(onboarding).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(kit).getResultIntent());
    }
}
