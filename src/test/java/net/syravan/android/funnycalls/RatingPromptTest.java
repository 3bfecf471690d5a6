/*
 * Counts launches, one through openHome and three more through AppHost.launch. After the third
 * launch, AppRate's rating dialog must not be showing; after the fourth, it must be. The title is
 * read from AppRate's own string resource, so the check follows its text in any language.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import net.syravan.android.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** AppRate keeps its launch count in a process-wide instance: this class has a JVM of its own. */
public class RatingPromptTest extends AppTestBase {

    @Test
    public void theRatingPromptComesOnTheFourthLaunch() {
        String rateTitle = RuntimeEnvironment.getApplication().getString(hotchemi.android.rate.R.string.rate_dialog_title);
        openHome();
        AppHost.launch();
        AppHost.launch();
        // Passes if there is no dialog yet or if the latest one has another title: after three
        // launches the prompt must not have come.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null
                || !rateTitle.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AppHost.launch();
        // Runs the main looper so the fourth launch's dialog is shown before it is read.
        AppHost.idle();
        assertEquals(rateTitle, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
