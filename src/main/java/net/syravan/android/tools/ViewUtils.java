/*
 * Collects unrelated static helpers: device and process queries, dialog and view tweaks, text
 * formatting, a WAV length reader and a still-image-to-MP4 encoder. None of them keep state
 * between calls. createVideo is the only multi-step path. It converts the bitmap once with
 * toYuv420 and feeds that same frame to an H.264 encoder several times. It writes the encoder's
 * output into an MP4 muxer, whose track is added when the encoder reports its output format.
 */
package net.syravan.android.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;

import net.syravan.android.tools.permission.PermissionInfo;

/**
 * Static view, device, file and media helpers shared by the screens.
 */
public class ViewUtils {

    private static final String tag = ViewUtils.class.getSimpleName();

    public static String generateUuid() {
        // Returns a random version 4 UUID, so each call gives a new value.
        return UUID.randomUUID().toString();
    }

    public static String getDeviceId(Context context) {
        // Reads the platform's ANDROID_ID secure setting through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when no activity of this process is in the foreground.
     */
    public static boolean isInBackground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // getMyMemoryState fills the info for the calling process. Any importance other than
        // foreground, including visible, counts as background here.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Finishes the activity and starts the given class in its place.
     */
    public static void restartActivity(Activity activity, Class<?> activityClass) {
        activity.finish();
        activity.startActivity(new Intent(activity, activityClass));
    }

    /**
     * A progress dialog that shows the given layout as its content, not yet shown.
     */
    public static ProgressDialog createProgressDialog(Context context, final int layoutResId, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The layout is set after super.onCreate so it replaces the content the progress
                // dialog builds there.
                setContentView(layoutResId);
            }
        };
        // With false, the back key does not close the dialog.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static ProgressDialog showProgressDialog(Context context, int layoutResId, boolean cancelable) {
        ProgressDialog dialog = createProgressDialog(context, layoutResId, cancelable);
        dialog.show();
        return dialog;
    }

    public static void createDirectory(String path) {
        // mkdirs creates missing parent folders too. Its boolean result is not checked, so callers
        // are not told whether the folder was made.
        new File(path).mkdirs();
    }

    public static boolean hasPermission(Activity activity, PermissionInfo permissionInfo) {
        // Checks only the current grant state and never asks the user.
        return ContextCompat.checkSelfPermission(activity, permissionInfo.getPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(Activity activity, PermissionInfo permissionInfo) {
        // Gives the same answer as hasPermission.
        return hasPermission(activity, permissionInfo);
    }

    /**
     * Disables the views against repeated taps and enables them again after a short moment.
     */
    public static void disableViews(View[] views) {
        for (final View view : views) {
            view.setEnabled(false);
            // Each view gets its own delayed task, which enables it again after 1000 ms whatever
            // its state was before.
            view.postDelayed(new Runnable() {
                public void run() {
                    view.setEnabled(true);
                }
            }, 1000);
        }
    }

    public static void makeClickable(View view) {
        view.setClickable(true);
        // The view is made focusable as well as clickable, so it can take focus as well as clicks.
        view.setFocusable(true);
    }

    public static void applyStyle(TextView textView) {
        // OR-ing the flag keeps the paint's other flags and adds underlining.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Minutes and seconds, two digits each: 90000 ms gives "01:30".
     */
    public static String formatTime(long milliseconds) {
        // Integer division drops the milliseconds, so 1999 ms counts as 1 s. Minutes are not
        // folded into hours: 3,725,000 ms gives 62 minutes and 5 seconds.
        long seconds = milliseconds / 1000;
        return ToolUtils.strToTwoDigits((int) (seconds / 60)) + ":" + ToolUtils.strToTwoDigits((int) (seconds % 60));
    }

    public static String formatPhoneNumber(String phoneNumber) {
        // Formats for the default locale's country. formatNumber gives null when it cannot format,
        // and the raw input is returned then.
        String formatted = PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry());
        return formatted != null ? formatted : phoneNumber;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for the basic package info. A missing package raises
            // NameNotFoundException, which is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A prepared player of a file under the copied raw/ folder (path relative to the files dir,
     * as "raw/sounds/x.wav"), on the given stream.
     */
    public static MediaPlayer createPlayer(Context context, String path, int streamType) {
        MediaPlayer player = new MediaPlayer();
        // The stream type is set before setDataSource and prepare so that it takes effect.
        player.setAudioStreamType(streamType);
        try {
            player.setDataSource(context.getFilesDir().getPath() + "/" + path);
            player.prepare();
        } catch (IOException e) {
            // On a load failure the stack trace is printed and the player is still returned,
            // unprepared.
            e.printStackTrace();
        }
        return player;
    }

    /**
     * Length in ms of a PCM WAV file, from its header's byte rate and data size; 0 when unreadable.
     */
    public static int getDuration(String wavPath) {
        try (RandomAccessFile file = new RandomAccessFile(wavPath, "r")) {
            byte[] header = new byte[44];
            // For a file shorter than 44 bytes, readFully throws EOFException, an IOException, so
            // the result is 0.
            file.readFully(header);
            ByteBuffer buffer = ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // WAV header fields are little-endian, and the byte rate sits at offset 28 of the
            // 44-byte canonical header.
            int byteRate = buffer.getInt(28);
            // Everything after the first 44 bytes counts as sample data, so any extra chunks are
            // counted as audio.
            long dataSize = file.length() - 44;
            // Long math keeps the multiplication from overflowing before the division. For
            // example, 1,764,000 data bytes at 176,400 bytes/s give 10,000 ms, and a zero byte
            // rate gives 0.
            return byteRate > 0 ? (int) (dataSize * 1000 / byteRate) : 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Encodes the still image as an H.264 video of the given length, one frame a second, into an
     * MP4 file.
     */
    public static boolean createVideo(Bitmap image, String videoPath, int durationMs) {
        String mimeType = "video/avc";
        // Clearing bit 0 rounds each side down to an even number, because 4:2:0 chroma halves both
        // sides. A 721x481 image encodes as 720x480, dropping the last column and row.
        int width = image.getWidth() & ~1, height = image.getHeight() & ~1;
        byte[] frame = toYuv420(image, width, height);
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
            // The input is planar YUV, matching toYuv420's layout, at 500,000 bit/s. The encoder
            // runs at one frame per second with a key frame every second.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 500000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 1);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(mimeType);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            new File(videoPath).delete();
            muxer = new MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // There is one frame per whole second plus one at zero: 2500 ms gives 3 frames, at 0,
            // 1 and 2 s.
            int frames = durationMs / 1000 + 1;
            int queued = 0, track = -1;
            boolean inputDone = false, outputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!outputDone) {
                if (!inputDone) {
                    // Waits up to 5000 µs for a free input buffer. A negative index is simply
                    // retried on the next pass, after the output side has been drained.
                    int inIndex = codec.dequeueInputBuffer(5000);
                    if (inIndex >= 0) {
                        // Frame i is shown at i seconds; the last one at the end of the audio.
                        long timeUs = Math.min(queued * 1000000L, durationMs * 1000L);
                        // After the last frame, the next input buffer carries end of stream. Its
                        // time is the smaller of queued seconds and the duration: for 2500 ms that
                        // is min(3 s, 2.5 s) = 2.5 s.
                        if (queued < frames) {
                            ByteBuffer input = codec.getInputBuffer(inIndex);
                            input.clear();
                            // The same converted frame, width*height*3/2 bytes, is copied into
                            // every input buffer.
                            input.put(frame);
                            codec.queueInputBuffer(inIndex, 0, frame.length, timeUs, 0);
                            queued++;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 5000);
                // The encoder reports its output format before its first encoded frame. Only then
                // can the track be added and the muxer started.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    // Codec-config buffers are skipped because their data travels in the format
                    // given to addTrack. Empty buffers and any output that arrives before the
                    // track exists are dropped too.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && track >= 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(outIndex), info);
                    }
                    // The loop ends only when the encoder echoes end of stream on an output
                    // buffer.
                    outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    codec.releaseOutputBuffer(outIndex, false);
                }
            }
            // Returns false when the encoder never reported a format, in which case no sample was
            // written.
            return track >= 0;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            if (muxer != null) {
                try {
                    // stop throws IllegalStateException when the muxer was never started, for
                    // example when encoding failed before the format arrived. It is caught so that
                    // release still runs.
                    muxer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                muxer.release();
            }
        }
    }

    /** The image as planar YUV 4:2:0 (I420), the encoder's input format. */
    private static byte[] toYuv420(Bitmap image, int width, int height) {
        // getPixels with stride width reads only the even-cropped area.
        int[] argb = new int[width * height];
        image.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        // Uses the I420 layout: a Y plane of width*height bytes, then a quarter-size U plane, then
        // a quarter-size V plane. A 4x2 image gives Y at 0-7, U at 8-9 and V at 10-11.
        int uIndex = width * height, vIndex = uIndex + uIndex / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // The weights are fixed-point, scaled by 256. The +128 rounds before >>8, and +16
                // lifts luma into 16-235: white (255,255,255) gives 235 and black gives 16.
                yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes from the top-left pixel of each 2x2 block rather than an average.
                // Blocks are taken in row order, which matches the order of the U and V planes.
                if (y % 2 == 0 && x % 2 == 0) {
                    yuv[uIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    // For grey pixels the chroma weights cancel, so white gives U = V = 128.
                    yuv[vIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
