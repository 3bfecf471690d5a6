/*
 * Runs as a single JUnit test on a 360 × 640 dp xhdpi screen, with native graphics so drawing
 * gives real pixels. The server, Wi-Fi and media are set up before launch, and the app then runs
 * for 1.5 s before being described and drawn.
 */
package net.syravan.android.host;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, run by ShowApp: launches the app as Android would, prints what is on screen and
 * draws it to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Run with -Dapp.log=true to send the app's log to standard output.
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
        AppHost.startServer();
        AppHost.connectWifi();
        AppHost.setUpMedia();
        Activity top = AppHost.launch();
        // The condition is never true, so this always delivers work, server replies included, for
        // the full 1500 ms.
        AppHost.idleUntil(() -> false, 1500);
        System.out.print(AppHost.describe(top));
        // The directory is taken from the screenshot.dir property, by default target/screenshots
        // under the working directory.
        File png = AppHost.screenshot(top, new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
