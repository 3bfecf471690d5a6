/*
 * Gives every caller the same primary-output rate and buffer size. The rest of AudioSystem falls
 * to Robolectric's shadow.
 */
package net.syravan.android.host;

import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

/**
 * Host: the device's primary audio output, 48 kHz with 240-frame buffers, which Robolectric leaves
 * unknown (AudioManager.getProperty then answers null for both).
 */
@Implements(value = AudioSystem.class, isInAndroidSdk = false)
public class AudioOutputShadow extends ShadowAudioSystem {

    @Implementation
    protected static int getPrimaryOutputSamplingRate() {
        return 48000;
    }

    @Implementation
    protected static int getPrimaryOutputFrameCount() {
        // At 48000 Hz, 240 frames is 5 ms per buffer.
        return 240;
    }
}
