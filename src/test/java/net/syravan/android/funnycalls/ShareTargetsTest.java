/*
 * Taps each share button on the share screen after a recorded call and checks the intent it starts
 * or the message it shows instead. WhatsApp is tapped once without and once with its package
 * installed in the shadow package manager, so the same button shows both outcomes. The other
 * buttons run in sequence on the same screen, each checked through the next started activity.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTargetsTest extends ShareTestBase {

    @Test
    public void eachShareTargetStartsItsIntentOrSaysWhyNot() throws Exception {
        MainActivity home = shareScreenAfterRecordedCall();
        home.findViewById(R.id.ivShareFragmentWhatsApp).performClick();
        // With no com.whatsapp package installed, the app shows a toast and starts nothing.
        assertEquals("WhatsApp is not installed. Share Funny Calls another way.", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // A PackageInfo carrying only the package name is enough for the second tap to start the
        // share.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        home.findViewById(R.id.ivShareFragmentWhatsApp).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        // The send intent is aimed at WhatsApp's package rather than at a chooser.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Intent.ACTION_SEND, sent.getAction());

        home.findViewById(R.id.ivShareFragmentEMail).performClick();
        // E-mail uses SENDTO rather than the SEND used by SMS and WhatsApp.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.ivShareFragmentSMS).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.ivShareFragmentMore).performClick();
        // More wraps the share in a chooser, so the user picks the app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.ivShareFragmentTwitter).performClick();
        AppHost.idle();
        // Twitter's share fails here, and the app shows a dialog with the failure message instead
        // of starting anything.
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The message could not be sent."));
        // Messenger is not installed: its share sends the user to the store to get it.
        home.findViewById(R.id.ivShareFragmentMessenger).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id=com.facebook.orca"));
        home.findViewById(R.id.ivShareFragmentFacebook).performClick();
        // Facebook is not installed, so, like WhatsApp before its install, it gets a toast.
        assertEquals("Facebook is not installed. Share Funny Calls another way.", ShadowToast.getTextOfLatestToast());
    }
}
