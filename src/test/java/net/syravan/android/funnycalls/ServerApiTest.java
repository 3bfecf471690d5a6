/*
 * Checks the app's exchanges with the stub API server. These cover registration on first start and
 * the country list it stores, an offline first start that retries on a connectivity broadcast, and
 * the country picker and number validation that ask the server and update home. They also cover a
 * request refused for a user without dataT and a request to a socket that accepts but never
 * answers. Answers arrive asynchronously, so each check polls with AppHost.idleUntil and a
 * timeout. Static fields on HomeFragment carry country and number between tests and are reset
 * before the tests that read them.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import net.syravan.android.funnycalls.api.RequestManager;
import net.syravan.android.funnycalls.calls.ApiRequest;
import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.funnycalls.fragment.HomeFragment;
import net.syravan.android.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class ServerApiTest extends AppTestBase {

    @Test
    public void firstStartRegistersAndStoresTheCountryList() {
        startAndRegister();
        assertTrue(prefs.getIdUser() > 0);
        assertNotNull(prefs.getDataT());
        // A new user starts with 60 seconds, the 01:00 shown on home.
        assertEquals(60, prefs.getSecondsToCall());
        assertEquals("Spain", prefs.getCountries().get(0).getCountry());
        // The country map is keyed by ISO code, so GB maps to the +44 dialing code.
        assertEquals("+44", prefs.getCountryMap().get("GB").getCountryCode());
    }

    @Test
    public void anOfflineFirstStartSaysSoAndRegistersWhenTheNetworkComesBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the network list and the active network info are cleared, so the app finds no
        // connection at launch.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.launch();
        // The never-true condition runs the app for 300 milliseconds, so the offline dialog is up
        // before it is read.
        AppHost.idleUntil(() -> false, 300);
        // The title is read from AppState.currentDialog, the dialog the app holds in AppState,
        // rather than from the shadow's latest dialog.
        assertEquals("\u2639  Oops !  \u2639", ((TextView) AppState.currentDialog.findViewById(R.id.tvADTitle)).getText().toString());
        assertEquals(-1, prefs.getIdUser());
        AppHost.connectWifi();
        // connectWifi only changes the shadow's network state; the broadcast is what tells the app
        // the network is back, after which it registers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.idleUntil(() -> prefs.getIdUser() != -1, 10000));
    }

    @Test
    public void pickingACountryAsksTheServerAndUpdatesHome() {
        // countryCode is static and may hold a value from an earlier test; clearing it keeps the
        // later check of its new value meaningful.
        HomeFragment.countryCode = null;
        MainActivity home = openHome();
        HomeFragment.phoneNumber = "2025550123";
        TextView code = home.findViewById(R.id.tvCountryCode);
        code.performClick();
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Item 1 of the picker's list is the country the checks below expect: +1 and US.
        shadowOf(list).performItemClick(1);
        assertTrue(AppHost.idleUntil(() -> "+1".equals(code.getText().toString()), 10000));
        // A further second lets the stored ISO code and the other labels catch up after the code
        // label changes.
        AppHost.idleUntil(() -> false, 1000);
        assertEquals("US", prefs.getCountryIso());
        // The dialed number is checked with the new country's code, which it keeps.
        assertEquals("+1", HomeFragment.countryCode);
        assertTrue(AppHost.visibleTexts(home.getWindow().getDecorView()).contains("Seconds to call United States"));
        // Opening the app again keeps the chosen country.
        Activity again = AppHost.launch();
        AppHost.idleUntil(() -> false, 500);
        assertTrue(AppHost.visibleTexts(again.getWindow().getDecorView()).contains("Seconds to call United States"));
        assertEquals("US", prefs.getCountryIso());
    }

    @Test
    public void validatingANumberMovesItToItsCountry() {
        HomeFragment.countryCode = null;
        MainActivity home = openHome();
        TextView number = home.findViewById(R.id.etOutgoingCall);
        TextView code = home.findViewById(R.id.tvCountryCode);
        number.setText("+44 7700 900123");
        // Done on the keyboard triggers the check; the server's answer moves the code label to +44
        // and strips the code and spaces from the number, so +44 7700 900123 becomes 7700900123.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppHost.idleUntil(() -> "+44".equals(code.getText().toString()), 10000));
        assertEquals("7700900123", HomeFragment.phoneNumber);
    }

    @Test
    public void anInvalidNumberShowsTheServersReason() {
        MainActivity home = openHome();
        TextView number = home.findViewById(R.id.etOutgoingCall);
        number.setText("1234");
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The toast shows the reason the server gave, so it is polled until that text appears.
        assertTrue(AppHost.idleUntil(() -> "The number is too short.".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aRequestOfAnUnknownUserIsRefused() {
        startAndRegister();
        // With dataT gone, the request names no known user and the server refuses it.
        prefs.setDataT(null);
        AtomicReference<Object[]> result = new AtomicReference<>();
        RequestManager.getInstance().calculateSecondsInCountry("ES", (success, response, error) -> result.set(new Object[]{success, response, error}));
        assertTrue(AppHost.idleUntil(() -> result.get() != null, 10000));
        // The callback reports failure with a null error object: the refusal comes from the
        // server's answer, not from a Volley error.
        assertFalse((Boolean) result.get()[0]);
        assertNull(result.get()[2]);
    }

    @Test
    public void aServerThatAcceptsButNeverAnswersEndsTheRequestWithAnError() throws Exception {
        // Port 0 picks a free port on loopback with a backlog of 1; the connection is queued but
        // never read or answered, so the request can end only by timing out.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<VolleyError> error = new AtomicReference<>();
            AppController.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST,
                    "http://127.0.0.1:" + stalled.getLocalPort() + "/api/seconds", new HashMap<>(), response -> { }, error::set), "stalled");
            // The error must arrive within 10 seconds, so the request's timeout and retries must
            // end sooner for this to pass.
            assertTrue(AppHost.idleUntil(() -> error.get() != null, 10000));
        }
    }
}
