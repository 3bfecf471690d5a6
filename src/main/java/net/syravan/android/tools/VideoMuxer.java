/*
 * Joins the video tracks of several files into one MP4 video track and lays one audio track over
 * them from time zero. mux opens one extractor per input through openTrack and adds the output
 * tracks. It then starts the muxer and drains each extractor with copySamples, which releases the
 * extractor and returns the end time that becomes the next file's offset. Every track must be
 * added before start, and every sample must be written before stop. Any IOException or runtime
 * failure is logged and turns into false.
 */
package net.syravan.android.tools;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Puts video files, one after the other, and an audio file together into one MP4 file.
 */
public class VideoMuxer {

    private static final String tag = VideoMuxer.class.getSimpleName();

    /**
     * Copies the first video track of each video file, in order, and the first audio track of the
     * audio file into outputFile. With deleteVideos the video files are deleted once muxed.
     *
     * @return true when the output file was written.
     */
    public static boolean mux(String[] videoFiles, boolean deleteVideos, String audioFile, String outputFile) {
        MediaMuxer muxer = null;
        try {
            new File(outputFile).delete();
            muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // One 1 MiB buffer and one BufferInfo are reused for every sample of every input, so
            // copySamples clears and refills them for each sample.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            MediaExtractor[] videos = new MediaExtractor[videoFiles.length];
            int videoTrack = -1;
            for (int i = 0; i < videoFiles.length; i++) {
                videos[i] = openTrack(videoFiles[i], "video/");
                if (videoTrack < 0) {
                    // Only the first file's format defines the output video track. Every later
                    // file writes its samples into that same track, so the inputs need matching
                    // video formats.
                    videoTrack = muxer.addTrack(videos[i].getTrackFormat(videos[i].getSampleTrackIndex()));
                }
            }
            MediaExtractor audio = openTrack(audioFile, "audio/");
            int audioTrack = muxer.addTrack(audio.getTrackFormat(audio.getSampleTrackIndex()));
            // Start must follow every addTrack, because the muxer accepts no new tracks after it.
            muxer.start();

            long offsetUs = 0;
            for (MediaExtractor video : videos) {
                // Each file's samples are shifted by the end time of the files before it. If the
                // first file's last sample is at 4,966,666 µs, the second file starts at 4,966,667
                // µs.
                offsetUs = copySamples(video, muxer, videoTrack, offsetUs, buffer, info);
            }
            // The audio gets offset 0, so it plays from the start of the first video however many
            // videos follow.
            copySamples(audio, muxer, audioTrack, 0, buffer, info);
            muxer.stop();

            // Inputs are deleted only after stop succeeded, because any failure returns false
            // before this point.
            if (deleteVideos) {
                for (String videoFile : videoFiles) {
                    new File(videoFile).delete();
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(tag, "Muxing failed: " + e);
            return false;
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /** An extractor on the file with its first track of the given MIME prefix selected. */
    private static MediaExtractor openTrack(String path, String mimePrefix) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return extractor;
            }
        }
        throw new IOException("No " + mimePrefix + " track in " + path);
    }

    /** Copies every sample, shifted by offsetUs; returns the time just past the last one. */
    private static long copySamples(MediaExtractor extractor, MediaMuxer muxer, int track, long offsetUs,
                                    ByteBuffer buffer, MediaCodec.BufferInfo info) {
        long endUs = offsetUs;
        while (true) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            // The output time is the extractor's timestamp plus the offset; an offset of 0 keeps
            // the file's own timing.
            info.set(0, size, offsetUs + extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(track, buffer, info);
            // The end is one microsecond past the latest timestamp seen, not the last one read, so
            // a reordered sample cannot pull it back.
            endUs = Math.max(endUs, info.presentationTimeUs + 1);
            extractor.advance();
        }
        // The extractor is released here, so each one can be drained only once.
        extractor.release();
        return endUs;
    }
}
