/*
 * Opens the main activity through the shared test base and checks its home screen. The stored
 * seconds and country must appear in the text dump. The About popup must hold three entries, with
 * the rating entry opening the store page. The wake lock must be held while home is open and let
 * go once home is destroyed, with pause, stop and destroy called in that order through
 * Instrumentation.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.widget.PopupMenu;

import androidx.test.platform.app.InstrumentationRegistry;

import net.syravan.android.funnycalls.darkfather.R;

import net.syravan.android.host.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void verifiedUserSeesStoredSecondsAndCountry() {
        MainActivity home = openHome();
        String screen = AppHost.describe(home);
        assertTrue(screen, screen.contains("Fragment: HomeFragment"));
        // 01:00 is 60 seconds shown as minutes and seconds, the count ServerApiTest finds stored
        // after registration.
        assertTrue(screen, screen.contains("Text: 01:00"));
        assertTrue(screen, screen.contains("Text: Seconds to call Spain"));
    }

    @Test
    public void theAboutMenuOffersInfoRatingAndOurApps() {
        MainActivity home = openHome();
        home.findViewById(R.id.llAbout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(3, menu.getMenu().size());
        // The listener is called straight from the shadow, the way a tap on the rate item would
        // reach it, so the rating's effect shows up as the next started activity.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_rate));
        // The store link carries the app's package name, the same one as the R class's package, so
        // renaming the package changes this expected string.
        assertEquals("market://details?id=net.syravan.android.funnycalls.darkfather", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeClosedBehindAnotherOfTheAppsScreensLetsGoOfTheProximityLock() {
        MainActivity home = openHome();
        assertTrue(home.getWakeLock().isHeld());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Another of the app's screens comes to the front: the app stays in the foreground.
        instrumentation.callActivityOnPause(home);
        // Pausing alone keeps the lock, since the app is still in the foreground behind its other
        // screen.
        assertTrue(home.getWakeLock().isHeld());
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnDestroy(home);
        // The lock is released by the time destroy has run; stop on its own is not checked.
        assertFalse(home.getWakeLock().isHeld());
    }
}
