/*
 * Drives the call state handler directly with state reports, as the SIP client would, and checks
 * how the home screen reacts. A call that falls back before connecting shows an error dialog while
 * the home fragment stays visible. A call that was answered and then errors clears the
 * pending-call flag. Both tests start from openHome, so the reports arrive with the main activity
 * on screen.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import net.syravan.android.funnycalls.calls.CallStateManager;
import net.syravan.android.funnycalls.fragment.HomeFragment;
import net.syravan.android.host.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A call that the SIP client could not connect (its own test class: see ShareTestBase). */
public class FailedCallTest extends AppTestBase {

    @Test
    public void aCallThatFailsToConnectSaysSoAndStaysHome() {
        // isDirectCall is a static flag that outlives a test, so it is set explicitly to keep a
        // value left by another test in the same process from carrying over.
        HomeFragment.isDirectCall = false;
        MainActivity home = openHome();
        // The SIP client's report (new state, old state): from CONNECTING back to READY.
        CallStateManager.getInstance().onSipStateChanged(2, 3);
        // Runs the pending main-thread work, so the dialog shown in response to the report is the
        // latest one when it is read.
        AppHost.idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(AppHost.visibleTexts(alert.getWindow().getDecorView()).contains("The call could not be established (SIP)"));
        assertTrue(home.getFragmentManager().findFragmentByTag(HomeFragment.TAG).isVisible());
    }

    @Test
    public void anAnsweredCallThatDropsToAnErrorIsNoLongerReported() {
        openHome();
        // Answered (CALLING to ON_CALL), then the connection fails (ON_CALL to ERROR).
        CallStateManager.getInstance().onSipStateChanged(5, 4);
        // Checked between the two reports: the answered call must first set the flag, or the later
        // assertFalse would pass without the error doing anything.
        assertTrue(HomeFragment.isCallPending);
        CallStateManager.getInstance().onSipStateChanged(1, 5);
        assertFalse(HomeFragment.isCallPending);
    }
}
