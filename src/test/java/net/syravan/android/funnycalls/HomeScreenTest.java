package net.syravan.android.funnycalls;

import static org.junit.Assert.assertTrue;

import net.syravan.android.host.AppHost;

import org.junit.Test;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void verifiedUserSeesStoredSecondsAndCountry() {
        MainActivity home = openHome();
        String screen = AppHost.describe(home);
        System.out.println(screen);
        assertTrue(screen, screen.contains("Fragment: HomeFragment"));
        assertTrue(screen, screen.contains("Text: 01:00"));
        assertTrue(screen, screen.contains("Text: Seconds to call Spain"));
    }
}
