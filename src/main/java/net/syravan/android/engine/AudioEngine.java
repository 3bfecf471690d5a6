package net.syravan.android.engine;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.professionalaudio.ProfessionalAudio;
import com.samsung.android.sdk.professionalaudio.SapaClient;
import com.samsung.android.sdk.professionalaudio.SapaProcessor;

public class AudioEngine {

    public static final String TAG = AudioEngine.class.getSimpleName();
    public static ProfessionalAudio sapa;
    public static boolean sapaReady;
    public static boolean useSapa;
    public static Context appContext;

    static {
        // Load the native libraries
        try {
            // A missing library prints the error and ends the process with exit code 1. Loading
            // stops at the first failure, so no later library is loaded.
            System.loadLibrary("pjsua2");
            System.loadLibrary("fsip");
            System.loadLibrary("syravan");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    // Receives SIP state changes reported by the native layer
    protected static AudioEngine.SipListener sipListener;

    /**
     * useSapa and sapaReady always move together. If SAPA is disabled, or either exception is
     * thrown while setting it up, the native FAudio backend is used. initNative runs on every
     * path.
     */
    public static void init(final Context context, final boolean sapaEnabled) {
        appContext = context;
        if (!sapaEnabled) {
            sapaReady = false;
            useSapa = false;
        } else {
            try {
                sapa = new ProfessionalAudio();
                sapa.start(appContext);
                SapaClient client = new SapaClient();
                client.setControlFlags(1);
                SapaProcessor processor = new SapaProcessor(appContext, null, null);
                client.attachProcessor(processor);
                processor.deactivate();
                client.detachProcessor(processor);
                client.setEnabled(true);
                sapaReady = true;
                useSapa = true;
                SapaEngine.setContext(appContext);
            } catch (SsdkUnsupportedException exception) {
                sapaReady = false;
                useSapa = false;
            } catch (InstantiationException exception) {
                sapaReady = false;
                useSapa = false;
            }
        }
        initNative(appContext);
        Log.i(AudioEngine.TAG, "Current backend is SAPA: " + useSapa);
    }

    public static void setSipListener(final AudioEngine.SipListener listener) {
        // A null listener is ignored, and passing the current one again does nothing. A new
        // listener re-runs initEngine with appContext, which is still null if init has not run.
        if (listener != null) {
            if (listener != sipListener) {
                sipListener = listener;
                initNative(appContext);
            }
        }
    }

    public static void release() {
        cleanup();
    }

    // Destroys FAudio engine freeing any resources
    public static void cleanup() {
        // Under SAPA this calls release, which keeps the SAPA references, unlike deleteEngine.
        // EngineReleaseHandler is notified after either path.
        if (!useSapa) {
            EngineNative.shutdown();
        } else {
            SapaEngine.release();
        }
        EngineReleaseHandler.onEngineReleased(appContext);
    }

    public static void initNative(final Context context) {
        EngineNative.initEngine(context);
    }

    // Sets engine session in C layer
    public static void initSession(final int sampleRate, final int bufferSize,
                                   final String path, final String afVersion, final String innerPath) {
        EngineNative.FAinitSession(sampleRate, bufferSize, path, afVersion, innerPath);
    }

    // Sets kickstart var in C layer
    public static void setKickstart(final int kickstartValue) {
        // Kickstart, like the ear speaker below, is native-only and is silently skipped under
        // SAPA.
        if (!useSapa) {
            EngineNative.FAsetKickstartValue(kickstartValue);
        }
    }

    // Create the FAudio engine in c layer
    public static void createEngine() {
        if (!useSapa) {
            EngineNative.FAcreateEngine();
        } else {
            SapaEngine.createEngine();
        }
    }

    // Destroys the FAudio engine in c layer
    public static void deleteEngine() {
        if (!useSapa) {
            EngineNative.FAdeleteEngine();
        } else {
            SapaEngine.deleteEngine();
        }
    }

    // Loads an individual XML describing an audio graph
    public static boolean loadAudioGraph(final String file) {
        // The graph, recording and value calls below always go to the native layer, whichever
        // backend is active.
        return EngineNative.FAloadAudioGraph(file);
    }

    // Clears up any current audio graphs instantiated in the C layer
    public static void clearGraph() {
        EngineNative.FAclear();
    }

    // Starts engine playback
    public static void startEngine() {
        if (!useSapa) {
            EngineNative.FAstart();
        } else {
            SapaEngine.activate();
        }
    }

    // Checks if engine is currently playing audio
    public static boolean isPlaying() {
        return !useSapa ? EngineNative.FAisPlaying() : SapaEngine.isActive();
    }

    // Stop engine from playing audio
    public static void stopEngine() {
        if (!useSapa) {
            EngineNative.FAstop();
        } else {
            SapaEngine.deactivate();
        }
    }

    // Start recording audio buffers
    public static void startRecording() {
        EngineNative.FArecStart();
    }

    // Stop recording audio buffers
    public static void stopRecording() {
        EngineNative.FArecStop();
    }

    // Save any recorded data to disk
    public static void saveRecording(final String outputFilePath) {
        EngineNative.FArecSave(outputFilePath);
    }

    // Clears current recording
    public static void clearRecording() {
        EngineNative.FArecClear();
    }

    // Checks if recording is currently enabled
    public static boolean isRecordingEnabled() {
        return EngineNative.FArecEnabled();
    }

    // Passes a parameter setting to C layer
    public static void setValue(final String key, final float value) {
        EngineNative.FAsetValueInternal(key, value);
    }

    // Update all values in C layer for current graph
    public static void updateValues() {
        EngineNative.FAupdateValues();
    }

    // Route audio back through ear speaker
    public static void setEarSpeaker(final boolean onOff) {
        if (!useSapa) {
            EngineNative.FAuseEarSpeaker(onOff);
        }
    }

    // Init fsip engine
    public static void initSip(final int internalSampleRate) {
        EngineNative.FSipInit(internalSampleRate);
    }

    /**
     * Adds or modifies a SIP account.
     *
     * @return The account status.
     */
    public static int modifyAccount(final String id, final String username, final String password,
                                    final String domain, final boolean isTLS) {
        return EngineNative.FSipModifyAccount(id, username, password, domain, isTLS);
    }

    /**
     * Get a SIP account status.
     *
     * @param accountId The account id.
     * @return The status.
     */
    public static int getAccountStatus(final int accountId) {
        return EngineNative.FSipGetAccountStatus(accountId);
    }

    /**
     * Try to call someone.
     *
     * @param destination The destination.
     */
    public static void makeCall(final String destination) {
        EngineNative.FSipCall(destination);
    }

    /**
     * Hang a call.
     */
    public static void hangUp() {
        EngineNative.FSipHang();
    }

    /**
     * Enable internal logs.
     *
     * @param enabled The enabled.
     */
    public static void setSipLogging(final boolean enabled) {
        EngineNative.FSipEnableInternalLogs(enabled);
    }

    public interface SipListener {

        void onSipStateChanged(int reason, int status);

        void onAccountStateChanged(int reason, int status);

    }

}
