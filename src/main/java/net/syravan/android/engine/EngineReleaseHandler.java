/*
 * Logs under AudioEngine's tag that the engine was released; the context is not used.
 */
package net.syravan.android.engine;

import android.content.Context;
import android.util.Log;

/**
 * Told by AudioEngine.cleanup once the engine has been released.
 */
public class EngineReleaseHandler {

    public static void onEngineReleased(Context context) {
        Log.i(AudioEngine.TAG, "Engine released.");
    }
}
