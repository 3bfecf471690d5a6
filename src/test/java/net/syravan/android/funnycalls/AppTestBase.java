/*
 * Base class for the app tests. Before each test it brings up the host's server, Wi-Fi and media,
 * resets the static registration and splash flags, and takes the preferences singleton.
 * startAndRegister and openHome build the common starting points on top of that.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.host.AppHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app under Robolectric against the server stand-in, on Wi-Fi, with the process-wide flags of
 * a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AppPreferences prefs;

    @Before
    public void setUpHost() throws Exception {
        AppHost.startServer();
        AppHost.connectWifi();
        AppHost.setUpMedia();
        // Static fields outlive a single test in the same process, so they are cleared here.
        AppState.isRegistered = false;
        AppState.isRegistering = false;
        SplashActivity.shown = false;
        prefs = AppPreferences.getInstance();
    }

    /** The first start: the app registers with the server and gets the countries. */
    protected Activity startAndRegister() {
        Activity top = AppHost.launch();
        // Waits up to 10000 for a user id and a non-empty country list, and fails the test if they
        // do not arrive.
        assertTrue(AppHost.idleUntil(() -> prefs.getIdUser() != -1 && !prefs.getCountries().isEmpty(), 10000));
        return top;
    }

    /** A registered user whose phone is verified opening the app: the home screen. */
    protected MainActivity openHome() {
        startAndRegister();
        prefs.setVerified(true);
        Activity top = AppHost.launch();
        // The condition never holds, so this call just runs the looper for the full 300.
        AppHost.idleUntil(() -> false, 300);
        // The cast expects a verified user to land on the main screen; any other top activity
        // throws ClassCastException.
        return (MainActivity) top;
    }
}
