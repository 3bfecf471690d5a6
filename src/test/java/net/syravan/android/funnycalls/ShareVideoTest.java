package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.widget.ImageView;

import net.syravan.android.funnycalls.darkfather.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ShareVideoTest extends ShareTestBase {

    @Test
    public void aRecordedCallBecomesAVideoWithAudioThatTheShareScreenPlays() throws Exception {
        MainActivity home = shareScreenAfterRecordedCall();
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(output.getPath());
        Set<String> tracks = new HashSet<>();
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            tracks.add(extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME));
        }
        assertEquals(Set.of("video/avc", "audio/mp4a-latm"), tracks);
        ImageView play = home.findViewById(R.id.ivShareFragmentPlayPause);
        play.performClick();
        assertEquals(R.drawable.share_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.share_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
