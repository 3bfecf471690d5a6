package net.syravan.android.engine;

import android.content.Context;

/**
 * These native methods resolve against the libraries loaded in AudioEngine's static block.
 * AudioEngine must be initialised before any of them is called, or the call throws
 * UnsatisfiedLinkError.
 */
public class EngineNative {

    public static final String TAG = EngineNative.class.getSimpleName();

    public static native void setProcessName(String name);

    public static native void initEngine(Context context);

    public static native void FAstart();

    public static native void FAstop();

    public static native void FAuseEarSpeaker(boolean useEarSpeaker);

    public static native void FAcreateEngine();

    public static native void FAdeleteEngine();

    public static native boolean FAengineIsCreated();

    public static native void FAclear();

    public static native void FAsetValue(String valueName, float val);

    public static native void FAsetValueInternal(String valueName, float val);

    public static native void FAupdateValues();

    public static native boolean FAisPlaying();

    public static native boolean FAloadAudioGraph(String xmlFile);

    public static native void FAsetKickstartValue(int value);

    public static native void FArecStart();

    public static native void FArecStop();

    public static native void FArecSave(String fsys);

    public static native void FArecClear();

    public static native boolean FArecEnabled();

    public static native double FAgetTheoreticalLatency();

    public static native double FAgetInitialLatency();

    public static native double FAgetRunningLatency();

    public static native int FAprocessAudioFileOffline(
            Context context,
            int in_sr,
            int in_bs,
            String inFilePath,
            String outFilePath,
            String inputIR,
            String inputImpulseResponse,
            String inputXML,
            String sendEffectOnOff);

    public static native String FAgetCurrentXml();

    public static native void FArestart();

    public static native void FAbypassFAudio(boolean byPass);

    public static native void FAengineRestart();

    public static native void FAinitSession(int sessionId, int sessionType, String recordFilesPath, String effectsPath, String sendFolder);

    public static native void FAcloseSession();

    public static native int FAtestLatency(int sampleRate, int bufferSize, String nonce, int accuracy);

    public static native int[] FAparseStringInt(String toParse, String separator);


    // FSIP engine interface
    public static native void FSipInit(int internalSampleRate);

    /**
     * Adds or modifies a SIP account.
     *
     * @return The account status.
     */
    public static native int FSipModifyAccount(String id, String username, String password, String domain, boolean isTLS);

    /**
     * Get a SIP account status.
     *
     * @param accountId The account id.
     * @return The status.
     */
    public static native int FSipGetAccountStatus(int accountId);

    /**
     * Try to call someone.
     *
     * @param destination The destination.
     */
    public static native void FSipCall(String destination);

    /**
     * Get the connect duration of the current call.
     */
    public static native long FSipGetConnectDuration();

    /**
     * Get the total duration of the current call.
     */
    public static native long FSipGetTotalDuration();

    /**
     * Hang a call.
     */
    public static native void FSipHang();

    /**
     * Verify if a call is active.
     */
    public native static boolean FSipIsCallActive();

    /**
     * Enable internal logs.
     *
     * @param enabled The enabled.
     */
    public static native void FSipEnableInternalLogs(boolean enabled);

    // These functions are called from the native layer
    public static void FSipStateCallback(int reason, int status){
        // Reads sipListener at call time; if none is registered, the event is dropped. The account
        // callback below follows the same rule.
        if (AudioEngine.sipListener != null) {
            AudioEngine.sipListener.onSipStateChanged(reason, status);
        };
    }

    public static void FSipAccountStateCallback(int reason, int status){
        if (AudioEngine.sipListener != null) {
            AudioEngine.sipListener.onAccountStateChanged(reason, status);
        };
    }

    // Stops playback, clears recording and graph, and deletes the engine
    public static void shutdown() {
        // Reached only from AudioEngine.cleanup when useSapa is false, so these dispatchers take
        // their native branch. Playback stops before the recording and graph are cleared, and the
        // engine is deleted last.
        AudioEngine.stopEngine();
        AudioEngine.clearRecording();
        AudioEngine.clearGraph();
        AudioEngine.deleteEngine();
    }

    // Causes engine to stop and start on a separate thread
    public static void FAexternalRestart() {
        // Returns at once and runs the restart on a fresh thread each call. Nothing serialises two
        // restarts or reports completion to the caller.
        new Thread(new Runnable() {
            public void run() {
                FArestart();
            }
        }).start();
    }

    public static void FAexternalEngineRestart() {
        new Thread(new Runnable() {
            public void run() {
                FAengineRestart();
            }
        }).start();
    }

}
