/*
 * Command-line entry that runs AppStart with JUnitCore, prints each failure's header and trace to
 * standard error, and exits with 0 on success or 1 otherwise, so a script can check the result.
 */
package net.syravan.android.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README's start: runs AppStart under Robolectric. */
public final class ShowApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
