/*
 * Gives share tests one path to the share screen. It grants recording and storage permissions,
 * opens home, ticks record-call and accepts the privacy notice, dials a fixed number and waits for
 * the call screen. It then hangs up after two seconds and waits for the share screen and for its
 * video progress dialog to close. Each step waits for the previous one's fragment or dialog, so
 * the order matters. output names the video file the share screen produces, for tests that compare
 * against it.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.funnycalls.fragment.CallFragment;
import net.syravan.android.funnycalls.fragment.HomeFragment;
import net.syravan.android.funnycalls.fragment.ShareFragment;
import net.syravan.android.host.AppHost;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The share screen after a recorded call. The call manager is made once per process, with the
 * activity of its first call, so each test class makes one call (each runs in its own JVM).
 */
public abstract class ShareTestBase extends AppTestBase {

    /**
     * outputShare.mp4 in AppState.storageDir is where the shared video is expected; subclasses
     * compare saved copies to its length.
     */
    protected final File output = new File(AppState.storageDir, "outputShare.mp4");

    /** A recorded call of about two seconds, hung up: the share screen, once its video is made. */
    protected MainActivity shareScreenAfterRecordedCall() throws Exception {
        // Granted before the record checkbox is ticked and before the call starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so that no code left in this static field by an earlier test reaches the call.
        HomeFragment.countryCode = null;
        MainActivity home = openHome();
        ((CheckBox) home.findViewById(R.id.cbHomeFragmentRecordCall)).setChecked(true);
        // Ticking record shows a notice ending with the privacy-policy line; its positive button
        // accepts recording.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) shadowOf(notice).getView()).getText().toString().endsWith("Read our privacy policy."));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The number is set on the static field directly, so the call uses it without anything
        // typed into the field.
        HomeFragment.phoneNumber = "600123456";
        home.findViewById(R.id.btnCall).performClick();
        assertTrue(AppHost.idleUntil(() -> home.getFragmentManager().findFragmentByTag(CallFragment.TAG) != null, 15000));
        // A real two-second wait gives the recording some length before hang-up, since idleUntil
        // only waited for the fragment.
        Thread.sleep(2000);
        home.findViewById(R.id.btnHangUp).performClick();
        assertTrue(AppHost.idleUntil(() -> home.getFragmentManager().findFragmentByTag(ShareFragment.TAG) != null, 15000));
        // The progress dialog of the video's making closes when the video is made.
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing(), 20000));
        return home;
    }
}
