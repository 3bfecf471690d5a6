/*
 * Saves the recorded call's video twice from the share screen. The first save succeeds and the
 * second is refused. Exactly one copy must be left in the storage folder, named with a
 * date-and-time pattern and the same size as the shared video.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;

import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.darkfather.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareSaveTest extends ShareTestBase {

    @Test
    public void saveLeavesOneTimestampedCopy() throws Exception {
        MainActivity home = shareScreenAfterRecordedCall();
        home.findViewById(R.id.ivShareFragmentGallery).performClick();
        assertEquals("The video was saved in the Soundbox folder.", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.ivShareFragmentGallery).performClick();
        // A second save is refused, so repeated taps never leave two copies.
        assertEquals("The video could not be saved.", ShadowToast.getTextOfLatestToast());
        File[] copies = new File(AppState.storageDir).listFiles((dir, name) -> name.matches("SYRAVAN-\\d{8}-\\d{6}\\.mp4"));
        assertEquals(1, copies.length);
        // output is the shared video the base class names outputShare.mp4; equal lengths show the
        // copy is whole.
        assertEquals(output.length(), copies[0].length());
    }
}
