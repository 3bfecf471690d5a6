/*
 * Records, per native muxer handle, the output path, each added track's format and all of its
 * sample bytes in three static maps. The constructor fills them, nativeAddTrack and
 * nativeWriteSampleData add to them, and nativeStop empties them. Each step also calls
 * Robolectric's own muxer shadow, so its file writing is kept. On stop the recorded tracks are
 * registered with ShadowMediaExtractor under the file's DataSource, so a MediaExtractor opened on
 * that path afterwards sees the muxer's tracks in the order they were added.
 */
package net.syravan.android.host;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host: a container the device's muxer wrote can be read back by its extractor. Robolectric's
 * muxer only writes the samples out; this also keeps each track's format and samples and, when the
 * muxer stops, hands them to Robolectric's extractor for that file in place of any it had.
 */
@Implements(value = MediaMuxer.class, isInAndroidSdk = false)
public class MediaContainerShadow extends ShadowMediaMuxer {

    /**
     * Keyed by the muxer's native handle. A handle must come from a muxer built while this shadow
     * is active, or the lookups below find null.
     */
    private static final Map<Long, String> paths = new ConcurrentHashMap<>();
    private static final Map<Long, List<MediaFormat>> formats = new ConcurrentHashMap<>();
    private static final Map<Long, List<ByteArrayOutputStream>> samples = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer muxer;

    @Override
    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        // Read only after super's constructor has given the muxer its handle.
        long handle = ReflectionHelpers.getField(muxer, "mNativeObject");
        paths.put(handle, path);
        formats.put(handle, new ArrayList<>());
        samples.put(handle, new ArrayList<>());
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        // nativeWriteSampleData uses list position as the track index. The two stay in step while
        // tracks are numbered from 0 in the order they are added.
        int track = ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        MediaFormat format = new MediaFormat();
        for (int i = 0; i < keys.length; i++) {
            Object value = values[i];
            if (value instanceof Integer) format.setInteger(keys[i], (Integer) value);
            else if (value instanceof Long) format.setLong(keys[i], (Long) value);
            else if (value instanceof Float) format.setFloat(keys[i], (Float) value);
            else if (value instanceof ByteBuffer) format.setByteBuffer(keys[i], (ByteBuffer) value);
            else format.setString(keys[i], String.valueOf(value));
        }
        formats.get(handle).add(format);
        samples.get(handle).add(new ByteArrayOutputStream());
        return track;
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
        byte[] data = new byte[size];
        // A duplicate leaves the caller's buffer position untouched for super's call below. If
        // offset + size passes the limit, this throws BufferUnderflowException.
        ByteBuffer copy = buffer.duplicate();
        copy.position(offset);
        copy.get(data);
        // A track's samples are concatenated with no boundaries, timestamps or flags; the
        // extractor later gets them as one byte array.
        samples.get(handle).get(track).write(data, 0, size);
        ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, timeUs, flags);
    }

    @Implementation
    protected static void nativeStop(long handle) {
        // Robolectric's stop runs first, so its file is written before the tracks are handed over.
        ShadowMediaMuxer.nativeStop(handle);
        // Removing the entries frees the handle's records once they are handed over.
        DataSource file = DataSource.toDataSource(paths.remove(handle));
        List<MediaFormat> trackFormats = formats.remove(handle);
        List<ByteArrayOutputStream> trackSamples = samples.remove(handle);
        // A file written again holds only its new tracks.
        ReflectionHelpers.<Map<DataSource, ?>>getStaticField(ShadowMediaExtractor.class, "tracksMap").remove(file);
        for (int i = 0; i < trackFormats.size(); i++) {
            // Extractor track i is muxer track i, as the format and sample lists were filled in
            // step.
            ShadowMediaExtractor.addTrack(file, trackFormats.get(i), trackSamples.get(i).toByteArray());
        }
    }
}
