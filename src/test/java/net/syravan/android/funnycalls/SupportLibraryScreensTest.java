/*
 * Checks two support-library screens under Robolectric. Moving the onboarding pager to page 1 must
 * update the indicator and ask for the microphone, and a granted microphone request on the home
 * screen must end in its snackbar text.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.host.AppHost;

import org.junit.Test;

public class SupportLibraryScreensTest extends AppTestBase {

    @Test
    public void swipingTheOnboardingPagerMovesTheIndicator() {
        // The cast throws ClassCastException if another activity is left on top.
        OnboardingActivity onboarding = (OnboardingActivity) AppHost.launch();
        ((ViewPager) onboarding.findViewById(R.id.pager)).setCurrentItem(1);
        // Delivers the work the page change posted before the indicator is read.
        AppHost.idle();
        LinearLayout circles = onboarding.findViewById(R.id.lIndicatorCircles);
        assertEquals(3, circles.getChildCount());
        // The child at the selected page's index must carry the circle drawable.
        assertEquals(R.drawable.circle, shadowOf(circles.getChildAt(1).getBackground()).getCreatedFromResId());
        // Page 1 asks for the microphone.
        assertTrue(shadowOf(onboarding).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void aPermissionRequestEndsInItsSnackbar() {
        // Hear my voice was on, and the microphone permission is not granted.
        startAndRegister();
        // Set before launch, so they are in place when MainActivity is created.
        prefs.setVerified(true);
        prefs.setListenMyVoiceEnabled(true);
        MainActivity home = (MainActivity) AppHost.launch();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric never answers a permission request itself, so the grant is recorded first
        // and the result callback is then called by hand.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.onRequestPermissionsResult(4, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(home.getWindow().getDecorView()).contains("Microphone access granted."));
    }
}
