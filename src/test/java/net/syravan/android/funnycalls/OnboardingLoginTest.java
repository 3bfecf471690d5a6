package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.ui.AccountKitActivity;

import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.host.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class OnboardingLoginTest extends AppTestBase {

    @Test
    public void phoneLoginIsVerifiedByTheServerAndWelcomesOnHome() {
        OnboardingActivity onboarding = (OnboardingActivity) startAndRegister();
        ((ViewPager) onboarding.findViewById(R.id.pager)).setCurrentItem(2);
        AppHost.idle();
        onboarding.findViewById(R.id.btnCreateAccount).performClick();

        ShadowActivity.IntentForResult login = shadowOf(onboarding).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), login.intent.getComponent().getClassName());
        Activity kit = Robolectric.buildActivity(AccountKitActivity.class, login.intent).setup().get();
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("+53 5 2345678");
        ((Button) form.getChildAt(1)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(kit).getResultCode());

        shadowOf(onboarding).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(kit).getResultIntent());
        assertTrue(AppHost.idleUntil(() -> prefs.isVerified(), 10000));
        assertEquals("+53 5 2345678", prefs.getPhoneNumber());
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OnboardingActivity", next.getStringExtra("comeFrom"));
        assertTrue(prefs.isWelcomePending());
        // The welcome names the verified number's country, where calls are not allowed.
        AppHost.launchAll(next);
        AppHost.idle();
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
        assertEquals(Activity.RESULT_CANCELED, shadowOf(kit).getResultCode());
        shadowOf(onboarding).receiveResult(login.intent, Activity.RESULT_CANCELED, shadowOf(kit).getResultIntent());
        AppHost.idleUntil(() -> false, 300);
        assertTrue(!prefs.isVerified());
    }
}
