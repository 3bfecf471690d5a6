/*
 * Checks under Robolectric that a recorded call ends as a file holding one H.264 track and one AAC
 * track. It also checks that the share screen's play button swaps to its pause image and back, and
 * that the AAC encoder takes a low-rate recording whole.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.widget.ImageView;

import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.tools.AacEncoder;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareVideoTest extends ShareTestBase {

    @Test
    public void aRecordedCallBecomesAVideoWithAudioThatTheShareScreenPlays() throws Exception {
        MainActivity home = shareScreenAfterRecordedCall();
        // Robolectric's extractor knows only the tracks registered with it, and
        // MediaContainerShadow registers the muxer's tracks when the muxer stops.
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(output.getPath());
        Set<String> tracks = new HashSet<>();
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            tracks.add(extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME));
        }
        // A set ignores track order, so the two tracks pass in either order.
        assertEquals(Set.of("video/avc", "audio/mp4a-latm"), tracks);
        ImageView play = home.findViewById(R.id.ivShareFragmentPlayPause);
        // The first click must show the pause image and the second the play image again, each
        // checked by the resource the drawable was created from.
        play.performClick();
        assertEquals(R.drawable.share_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.share_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecordingAtALowSampleRateIsEncodedWhole() throws Exception {
        // Two seconds of 16-bit mono sound at 8000 Hz, below the encoder's 16384-byte input buffers.
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "call8k.wav");
        Files.write(wav.toPath(), new byte[32000]);
        // The output goes beside the input as call8k.m4a. 32000 bytes at 8000 × 2 bytes per second
        // is the 2.0 seconds expected, within 0.01.
        assertEquals(2.0, new AacEncoder(wav.getPath(), wav.getPath().replace(".wav", ".m4a"), 8000).encode(), 0.01);
    }
}
