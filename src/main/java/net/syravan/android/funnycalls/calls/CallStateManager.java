/*
 * Reacts to the call engine's SIP and account callbacks through one shared instance. Each SIP
 * transition switches first on the state name of the first argument and then on the second. In
 * response it plays or pauses three tones, turns the engine's "call" and "record" parameters on or
 * off, and reports a status word to the server. reportCallStatus sends that word with
 * RequestManager.updateCall and acts on the server's statusCall reply, updating remaining seconds,
 * analytics and the shown fragment. State is shared through HomeFragment's static fields
 * (isCallPending, isDirectCall, recordingPath, countryCode, phoneNumber), through resumeAfterCall,
 * and through onCallThread, which repeats the on-call report while isCallPending stays true.
 */
package net.syravan.android.funnycalls.calls;

import android.media.MediaPlayer;
import android.util.Log;

import com.ads.util.Analytics;

import java.util.HashMap;
import java.util.Map;

import net.syravan.android.control.SessionConfig;
import net.syravan.android.control.EngineController.EngineListener;
import net.syravan.android.core.SyraVanController;
import net.syravan.android.funnycalls.AppController;
import net.syravan.android.funnycalls.MainActivity;
import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.funnycalls.api.RequestManager;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.funnycalls.fragment.CallFragment;
import net.syravan.android.funnycalls.fragment.HomeFragment;
import net.syravan.android.funnycalls.fragment.ShareFragment;
import net.syravan.android.tools.AppConstants;
import net.syravan.android.tools.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, built when the class initializes, so the tone players are created
 * against whichever activity is current at that moment.
 */
public class CallStateManager implements EngineListener {

    public static final String TAG = CallStateManager.class.getSimpleName();

    // Names of the SIP states, indexed by state code
    public static String[] STATE_NAMES = {
        "STATE_NO_INIT",	// 0
        "STATE_ERROR",		// 1
        "STATE_READY",		// 2
        "STATE_CONNECTING",	// 3
        "STATE_CALLING",	// 4
        "STATE_ON_CALL"		// 5
    };

    /**
     * All collaborators are singletons fetched once in the constructor; none of them is replaced
     * afterwards.
     */
    private AppController appController;
    private SyraVanController audioEngine;
    private RequestManager requestManager;
    private AppPreferences callSettings;
    /**
     * Receives the account state codes forwarded unchanged by onAccountStateChanged.
     */
    public SessionConfig accountStateHandler;
    // The reporting thread of the latest established call; an earlier call's thread stops.
    private volatile Thread onCallThread;

    /**
     * Throughout the class, index 0 of SOUND_NAMES is the pre-call tone, index 1 the call tone and
     * index 2 the end-of-credits tone.
     */
    private MediaPlayer preCallTone;
    private MediaPlayer callTone;
    private MediaPlayer endCreditsTone;

    /**
     * Each name is both the key in playersByName and the file name in the resource path
     * "raw/sounds/<name>.wav", so renaming an entry changes both.
     */
    private static final String[] SOUND_NAMES = {
            "tono_previollamada",
            "tono_llamada",
            "tono_fin_creditos"
    };

    /**
     * The constructor loop runs over this array's length, so it must stay as long as SOUND_NAMES.
     * The map entries it seeds are replaced in the same pass by newly created players.
     */
    private MediaPlayer[] players = {
            preCallTone,
            callTone,
            endCreditsTone
    };

    /**
     * Every tone access goes through this map. It is created only in the constructor, and only
     * when a current activity exists there; otherwise it stays null.
     */
    private Map<String, MediaPlayer> playersByName;

    /**
     * Eager creation means the constructor runs on first use of the class, not on the first call
     * to getInstance.
     */
    private static CallStateManager INSTANCE = new CallStateManager();
    public static CallStateManager getInstance() {
        return INSTANCE;
    }

    private CallStateManager() {

        appController = AppController.getInstance();
        audioEngine = SyraVanController.getInstance();
        requestManager = RequestManager.getInstance();
        callSettings = AppPreferences.getInstance();
        accountStateHandler = SessionConfig.getInstance();

        // Creating players needs an activity as context, so the map is built only if one is
        // current at construction time.
        if (appController.getCurrentActivity() != null) {

            // Generate players and its names (Map)
            playersByName = new HashMap<>();
            for (int i = 0; i < players.length; i++) {

                // Save player in map
                playersByName.put(SOUND_NAMES[i], players[i]);

                // Create MediaPlayer
                playersByName.put(SOUND_NAMES[i], ViewUtils.createPlayer(
                        appController.getCurrentActivity(),
                        "raw/sounds/" + SOUND_NAMES[i] + ".wav",
                        audioEngine.getStreamType()));
                // Both channels get the stored soundsVolume once, at creation; nothing shown here
                // reapplies it later.
                playersByName.get(SOUND_NAMES[i]).setVolume(callSettings.getSoundsVolume(), callSettings.getSoundsVolume());

                // Loop every tone except the end-of-credits one
                if (i != 2 && (playersByName.get(SOUND_NAMES[i]) != null) && (playersByName.get(SOUND_NAMES[i])).getAudioSessionId() != 0) {
                    // The pre-call and call tones loop until paused by a state change, while index
                    // 2 is excluded and plays once. A player whose audio session id is 0 is not
                    // set to loop.
                    playersByName.get(SOUND_NAMES[i]).setLooping(true);
                }
            }

            Log.i(TAG, "Initialization was succesfully.");

        } else {
            Log.e(TAG, "Initialization has not been made because current activity is null.");
        }
    }

    /**
     * Indexes STATE_NAMES directly, so either argument outside 0..5 throws
     * ArrayIndexOutOfBoundsException. Each log line prints the second argument's state before the
     * arrow and the first argument's after it. The steps after each inner switch run for every
     * transition in that outer branch.
     */
    @Override
    public void onSipStateChanged(int sOldState, int sNewState) {

        switch (STATE_NAMES[sOldState]) {
            // This branch only logs and resets the call controls. Its inner switch has no
            // STATE_CONNECTING case, so that pair logs nothing.
            case "STATE_NO_INIT":

                switch (STATE_NAMES[sNewState]) {
                    case "STATE_NO_INIT":
                        Log.d(TAG, "FSIP STATES: STATE_NO_INIT -> STATE_NO_INIT");
                        break;
                    case "STATE_ERROR":
                        Log.d(TAG, "FSIP STATES: STATE_ERROR -> STATE_NO_INIT");
                        break;
                    case "STATE_READY":
                        Log.d(TAG, "FSIP STATES: STATE_READY -> STATE_NO_INIT");
                        break;
                    case "STATE_CALLING":
                        Log.d(TAG, "FSIP STATES: STATE_CALLING -> STATE_NO_INIT");
                        break;
                    case "STATE_ON_CALL":
                        Log.d(TAG, "FSIP STATES: STATE_ON_CALL -> STATE_NO_INIT");
                        break;
                    default:
                        break;
                }

                resetCallControls();
                break;
            // Failures from STATE_CONNECTING or STATE_CALLING alert the user, return to home and
            // report "error". From STATE_ON_CALL, clearing isCallPending makes the reporting
            // thread exit at its next loop check.
            case "STATE_ERROR":

                switch (STATE_NAMES[sNewState]) {
                    case "STATE_NO_INIT":
                        Log.d(TAG, "FSIP STATES: STATE_NO_INIT -> STATE_ERROR");
                        break;
                    case "STATE_ERROR":
                        Log.d(TAG, "FSIP STATES: STATE_ERROR -> STATE_ERROR");
                        break;
                    case "STATE_READY":
                        Log.d(TAG, "FSIP STATES: STATE_READY -> STATE_ERROR");
                        break;
                    case "STATE_CONNECTING":
                        Log.d(TAG, "FSIP STATES: STATE_CONNECTING -> STATE_ERROR");

                        // Event analytics
                        Analytics.logEvent("Calling:Call Failed");

                        // The two string arrays fill the title and message placeholders: the app
                        // name in the title and the call error detail in the message.
                        new AlertPresenter(R.string.ups, new String[]{AppConstants.APP_NAME}, R.string.error_establishing_call, new String[]{AppConstants.CALL_ERROR_DETAIL}, false).show();
                        AppHelper.showFragment(appController.getCurrentActivity(), HomeFragment.TAG);
                        reportCallStatus("error");
                        break;
                    case "STATE_CALLING":
                        Log.d(TAG, "FSIP STATES: STATE_CALLING -> STATE_ERROR");

                        // Event analytics
                        Analytics.logEvent("Calling:Call Failed");

                        new AlertPresenter(R.string.ups, new String[]{AppConstants.APP_NAME}, R.string.error_establishing_call, new String[]{AppConstants.CALL_ERROR_DETAIL}, false).show();
                        AppHelper.showFragment(appController.getCurrentActivity(), HomeFragment.TAG);
                        reportCallStatus("error");
                        break;
                    case "STATE_ON_CALL":
                        Log.d(TAG, "FSIP STATES: STATE_ON_CALL -> STATE_ERROR");
                        // The call is over: the reporting thread and the call timer stop.
                        HomeFragment.isCallPending = false;
                        CallFragment.stopCallTimer();
                        reportCallStatus("error");
                        break;
                    default:
                        break;
                }

                // The call and record parameters are cleared for every pair in this branch,
                // including those that only log.
                resetCallControls();

                break;
            // In this branch the call has ended or never connected. The tones are paused, playback
            // is stopped and isDirectCall is cleared after the inner switch, whichever pair
            // matched.
            case "STATE_READY":
                switch (STATE_NAMES[sNewState]) {
                    case "STATE_NO_INIT":
                        Log.d(TAG, "FSIP STATES: STATE_NO_INIT -> STATE_READY");
                        break;
                    case "STATE_ERROR":
                        Log.d(TAG, "FSIP STATES: STATE_ERROR -> STATE_READY");
                        break;
                    case "STATE_READY":
                        Log.d(TAG, "FSIP STATES: STATE_READY -> STATE_READY");
                        break;
                    case "STATE_CONNECTING":

                        // For a direct call no alert or end tone is used. The attempt is reported
                        // as "colgado", which also picks the fragment to show.
                        if (!HomeFragment.isDirectCall) {

                            // Event analytics
                            Analytics.logEvent("Calling:Call Failed");

                            new AlertPresenter(R.string.ups, new String[]{AppConstants.APP_NAME}, R.string.error_establishing_call, new String[]{AppConstants.CALL_ERROR_DETAIL}, false).show();
                            AppHelper.showFragment(appController.getCurrentActivity(), HomeFragment.TAG);

                            // The end-of-credits tone does not loop, so start plays it once from
                            // its current position.
                            if (playersByName.get(SOUND_NAMES[2]) != null) {
                                playersByName.get(SOUND_NAMES[2]).start();
                            }

                            reportCallStatus("error");

                        } else {
                            // reportCallStatus("colgado") switches the fragment before sending. It
                            // shows ShareFragment only when recording is enabled and
                            // resumeAfterCall is set.
                            reportCallStatus("colgado");
                        }

                        Log.d(TAG, "FSIP STATES: STATE_CONNECTING -> STATE_READY");
                        break;
                    case "STATE_CALLING":

                        // A call that rang without being answered is shown as busy and reported as
                        // "norespondido". When the server echoes that status, its reply also shows
                        // home.
                        if (!HomeFragment.isDirectCall) {

                            new AlertPresenter(R.string.ups, new String[]{AppConstants.APP_NAME}, R.string.error_busy, null, false).show();

                            if (playersByName.get(SOUND_NAMES[2]) != null) {
                                playersByName.get(SOUND_NAMES[2]).start();
                            }

                            reportCallStatus("norespondido");

                        } else {
                            reportCallStatus("colgado");
                        }

                        Log.d(TAG, "FSIP STATES: STATE_CALLING -> STATE_READY");
                        break;
                    case "STATE_ON_CALL":
                        Log.d(TAG, "FSIP STATES: STATE_ON_CALL -> STATE_READY");

                        // Load the recorded call when the engine is ready
                        if (audioEngine.isEngineReady()) {

                            // The engine is reset, loaded with the recording at
                            // HomeFragment.recordingPath, and then updated, in that order, before
                            // the share screen can use it.
                            audioEngine.resetEngine();
                            audioEngine.loadFile(HomeFragment.recordingPath);
                            audioEngine.update();

                            // Must be set before reportCallStatus("colgado") below reads it. With
                            // recording enabled, it sends the user to ShareFragment instead of
                            // home.
                            resumeAfterCall = true;
                        }

                        // Ends the periodic on-call reports: the reporting thread finds the flag
                        // false at its next loop check and exits.
                        HomeFragment.isCallPending = false;

                        // Stop call timer
                        CallFragment.stopCallTimer();

                        reportCallStatus("colgado");

                        // The end-of-credits tone plays only for calls that are not direct, as in
                        // the two cases above.
                        if (!HomeFragment.isDirectCall) {
                            if ((playersByName.get(SOUND_NAMES[2])) != null) {
                                playersByName.get(SOUND_NAMES[2]).start();
                            }
                        }

                        break;
                    default:
                        break;
                }

                // Runs for every transition in this branch, not only when a call was active.
                audioEngine.stopPlayback();
                resetCallControls();

                // Reset
                HomeFragment.isDirectCall = false;

                // Stop both call and pre-call tones
                if ((playersByName.get(SOUND_NAMES[0])) != null && playersByName.get(SOUND_NAMES[0]).isPlaying()) {
                    // pause keeps the tone's position. The pre-call tone is rewound when the
                    // STATE_CONNECTING branch runs, but the call tone is never rewound here.
                    playersByName.get(SOUND_NAMES[0]).pause();
                }

                if ((playersByName.get(SOUND_NAMES[1])) != null && playersByName.get(SOUND_NAMES[1]).isPlaying()) {
                    playersByName.get(SOUND_NAMES[1]).pause();
                }

                break;
            // The pre-call tone restarts from its beginning each time this branch runs, and any
            // ringing call tone is paused.
            case "STATE_CONNECTING":
                switch (STATE_NAMES[sNewState]) {
                    case "STATE_NO_INIT":
                        Log.d(TAG, "FSIP STATES: STATE_NO_INIT -> STATE_CONNECTING");
                        break;
                    case "STATE_ERROR":
                        Log.d(TAG, "FSIP STATES: STATE_ERROR -> STATE_CONNECTING");
                        break;
                    case "STATE_READY":
                        Log.d(TAG, "FSIP STATES: STATE_READY -> STATE_CONNECTING");
                        break;
                    case "STATE_CONNECTING":
                        Log.d(TAG, "FSIP STATES: STATE_CONNECTING -> STATE_CONNECTING");
                        break;
                    case "STATE_CALLING":
                        Log.d(TAG, "FSIP STATES: STATE_CALLING -> STATE_CONNECTING");
                        break;
                    case "STATE_ON_CALL":
                        Log.d(TAG, "FSIP STATES: STATE_ON_CALL -> STATE_CONNECTING");
                        break;
                    default:
                        break;
                }

                resetCallControls();

                // Rewind pre-call tone
                if ((playersByName.get(SOUND_NAMES[0])) != null) {
                    // Rewinding before start makes the pre-call tone begin from its start, even
                    // after an earlier pause left it midway.
                    playersByName.get(SOUND_NAMES[0]).seekTo(0);
                }

                // Start pre-call tone
                if ((playersByName.get(SOUND_NAMES[0])) != null) {
                    playersByName.get(SOUND_NAMES[0]).start();
                }

                // Stop call tone
                if ((playersByName.get(SOUND_NAMES[1])) != null && playersByName.get(SOUND_NAMES[1]).isPlaying()) {
                    playersByName.get(SOUND_NAMES[1]).pause();
                }

                break;
            // Switches from the pre-call tone to the looping call tone. Only the STATE_CONNECTING
            // pair reports "llamando" to the server.
            case "STATE_CALLING":
                switch (STATE_NAMES[sNewState]) {
                    case "STATE_NO_INIT":
                        Log.d(TAG, "FSIP STATES: STATE_NO_INIT -> STATE_CALLING");
                        break;
                    case "STATE_ERROR":
                        Log.d(TAG, "FSIP STATES: STATE_ERROR -> STATE_CALLING");
                        break;
                    case "STATE_READY":
                        Log.d(TAG, "FSIP STATES: STATE_READY -> STATE_CALLING");
                        break;
                    case "STATE_CONNECTING":
                        Log.d(TAG, "FSIP STATES: STATE_CONNECTING -> STATE_CALLING");
                        reportCallStatus("llamando");
                        break;
                    case "STATE_CALLING":
                        Log.d(TAG, "FSIP STATES: STATE_CALLING -> STATE_CALLING");
                        break;
                    case "STATE_ON_CALL":
                        Log.d(TAG, "FSIP STATES: STATE_ON_CALL -> STATE_CALLING");
                        break;
                    default:
                        break;
                }

                resetCallControls();

                // Stop pre-call tone
                if ((playersByName.get(SOUND_NAMES[0]) != null) && playersByName.get(SOUND_NAMES[0]).isPlaying()) {
                    playersByName.get(SOUND_NAMES[0]).pause();
                }

                // Start call tone
                if ((playersByName.get(SOUND_NAMES[1])) != null) {
                    // The call tone resumes from wherever an earlier pause left it, since this
                    // branch does not seek to 0.
                    playersByName.get(SOUND_NAMES[1]).start();
                }

                break;
            // Only the STATE_CALLING pair sets up a call: analytics, an immediate report, the
            // timer and the reporting thread. Every pair then enables call sound, sets recording
            // from the preference and pauses both tones.
            case "STATE_ON_CALL":
                switch (STATE_NAMES[sNewState]) {
                    case "STATE_NO_INIT":
                        Log.d(TAG, "FSIP STATES: STATE_NO_INIT -> STATE_ON_CALL");
                        break;
                    case "STATE_ERROR":
                        Log.d(TAG, "FSIP STATES: STATE_ERROR -> STATE_ON_CALL");
                        break;
                    case "STATE_READY":
                        Log.d(TAG, "FSIP STATES: STATE_READY -> STATE_ON_CALL");
                        break;
                    case "STATE_CONNECTING":
                        Log.d(TAG, "FSIP STATES: STATE_CONNECTING -> STATE_ON_CALL");
                        break;
                    case "STATE_CALLING":
                        Log.d(TAG, "FSIP STATES: STATE_CALLING -> STATE_ON_CALL");

                        // Event analytics
                        Analytics.logEvent("Calling:Call OK");

                        // Flush engine for call recording
                        if (callSettings.isRecordingCall()) {
                            // Runs before the "record" parameter is set to 1 after the inner
                            // switch, so recording starts from a flushed engine.
                            audioEngine.flushEngine();
                        }

                        // The first report goes out here. The thread's first pass sends another
                        // one right away.
                        reportCallStatus("enllamada");

                        // Must be true before the thread starts, or its loop condition fails at
                        // once and no periodic reports are sent.
                        HomeFragment.isCallPending = true;

                        // Assumes a current activity exists. Only the timer start is posted to its
                        // UI thread; the other calls in this method run on the caller's thread.
                        appController.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override public void run() { CallFragment.startCallTimer(); }
                        });

                        // Report the call as ongoing every 15 seconds while it lasts
                        onCallThread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Reports once per pass and then sleeps 15 s. A call ended at 40 s
                                // is reported at 0, 15 and 30 s, the loop exits at 45 s, and the
                                // report at the line above makes one more at the start. An
                                // interrupt is only printed and the loop continues. A later call's
                                // thread takes over, so this one stops when it wakes.
                                while (HomeFragment.isCallPending && onCallThread == Thread.currentThread()) {
                                    Log.i(TAG, "On call...");
                                    reportCallStatus("enllamada");
                                    try {
                                        Thread.sleep(15000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // onCallThread is assigned before start, so the new thread's first
                        // identity check already matches itself.
                        onCallThread.start();

                        break;
                    case "STATE_ON_CALL":
                        Log.d(TAG, "FSIP STATES: STATE_ON_CALL -> STATE_ON_CALL");
                        break;
                    default:
                        break;
                }

                // Enable sound while on call
                audioEngine.setParameterAndApply("call", 1.0F);

                // Record call if enabled
                if (callSettings.isRecordingCall()) {
                    audioEngine.setParameterAndApply("record", 1.0F);
                } else {
                    audioEngine.setParameterAndApply("record", 0.0F);
                }

                // Stop pre-call tone
                if ((playersByName.get(SOUND_NAMES[0])) != null && playersByName.get(SOUND_NAMES[0]).isPlaying()) {
                    playersByName.get(SOUND_NAMES[0]).pause();
                }

                // Stop call tone
                if ((playersByName.get(SOUND_NAMES[1])) != null && playersByName.get(SOUND_NAMES[1]).isPlaying()) {
                    playersByName.get(SOUND_NAMES[1]).pause();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccountStateChanged(int accountId, int state) {

        Log.i(TAG, "FSIP ACCOUNT STATE CALLBACK. ACCOUNT ID: " + accountId + ", ACCOUNT STATE: " + state);
        // Only the state is passed on; accountId is just logged.
        accountStateHandler.setStatus(state);
    }

    /////////////////////////////////////////////
    // Auxiliary methods

    private void resetCallControls() {

        // Disable call sound and recording
        audioEngine.setParameterAndApply("call", 0.0F);
        // Both parameters are cleared in every outer branch except STATE_ON_CALL, which sets them
        // again after its own switch.
        audioEngine.setParameterAndApply("record", 0.0F);
    }

    /**
     * Set only when the call-to-ready transition finds the engine ready. It is cleared only when
     * consumed by a "colgado" report with recording enabled.
     */
    private boolean resumeAfterCall;
    /**
     * Any UI change for "colgado" happens right away, before the request. The server's reply is
     * handled later in the callback, which maps the returned statusCall rather than the status
     * that was sent.
     */
    private void reportCallStatus(String status) {

        if (status.equals("colgado")) {

            // ShareFragment needs both recording enabled and a recording loaded after the call;
            // every other "colgado" returns to home.
            if (callSettings.isRecordingCall()) {

                if (resumeAfterCall) {

                    resumeAfterCall = false;
                    AppHelper.showFragment(appController.getCurrentActivity(), ShareFragment.TAG);

                } else {
                    AppHelper.showFragment(appController.getCurrentActivity(), HomeFragment.TAG);
                }

            } else {
                AppHelper.showFragment(appController.getCurrentActivity(), HomeFragment.TAG);
            }


        }

        // The number sent is the plain concatenation of HomeFragment.countryCode and
        // HomeFragment.phoneNumber, with no separator.
        requestManager.updateCall(HomeFragment.countryCode + HomeFragment.phoneNumber, status, "darkfather",
            new RequestManager.ResponseCallback() {

                @Override
                public void onResult(boolean success, JSONObject response, Exception exception) {
                    try {

                        /** Checks result */
                        if (success) {

                            /** Extracts status id */
                            int id = 0;
                            // Each known status word maps to an id from 0 to 6. Any other value
                            // becomes -1 and reaches the default case, which does nothing.
                            switch (response.getString("statusCall")) {
                                case "llamar": id = 0; break;
                                case "llamando": id = 1; break;
                                case "enllamada": id = 2; break;
                                case "colgado": id = 3; break;
                                case "norespondido": id = 4; break;
                                case "error": id = 5; break;
                                case "errorregistro": id = 6; break;
                                default: id = -1; break;
                            }

                            /** Updates UI */
                            switch (id) {
                                // The ids for "llamar", "llamando" and "enllamada" only log; the
                                // periodic "enllamada" replies therefore change nothing.
                                case 0:

                                    /** Call event */
                                    Log.i(TAG, "RequestManager: CALL");

                                    break;

                                case 1:

                                    /** Calling event */
                                    Log.i(TAG, "RequestManager: CALLING");

                                    break;

                                case 2:

                                    /** On call event */
                                    Log.i(TAG, "RequestManager: ON_CALL");

                                    break;

                                // "colgado" carries the seconds left. The difference from the
                                // stored value is the length of this call, and the remaining
                                // seconds then replace the stored value so the next call is
                                // measured from it.
                                case 3:

                                    /** Hang event */
                                    Log.i(TAG, "RequestManager: HANGING");

                                    /** Gets seconds */
                                    int remainingTime = Integer.parseInt(response.getString("secondsToCall"));
                                    // For example, stored secondsToCall 120 and a returned "85"
                                    // give 35, which falls in the 31-60s bucket. A returned value
                                    // equal to or above the stored one gives 0 or less and only a
                                    // warning.
                                    int totalSeconds = callSettings.getSecondsToCall() - remainingTime;

                                    /** Event analytics */
                                    if (totalSeconds > 0 && totalSeconds < 11) {
                                        // The buckets are 1-10, 11-30, 31-60 and over 60 seconds,
                                        // with no gaps between them for positive values.
                                        Analytics.logEvent("Calling:Call Duration:1-10s");
                                    } else if (totalSeconds > 10 && totalSeconds < 31) {
                                        Analytics.logEvent("Calling:Call Duration:11-30s");
                                    } else if (totalSeconds > 30 && totalSeconds < 61) {
                                        Analytics.logEvent("Calling:Call Duration:31-60s");
                                    } else if (totalSeconds > 60) {
                                        Analytics.logEvent("Calling:Call Duration:+60s");
                                    } else {
                                        // Reached only for totalSeconds of 0 or below.
                                        Log.w(TAG, "Call duration: " + totalSeconds);
                                    }

                                    /** Saves remaining time */
                                    callSettings.setSecondsToCall(remainingTime);

                                    /** Updates country */
                                    AppHelper.broadcastCountryUpdate(appController.getCurrentActivity(), callSettings.getCountryIsoToCall(), false);

                                    break;

                                case 4:

                                    /** Not responded event */
                                    Log.i(TAG, "RequestManager: NOT_RESPONDED");

                                    /** Displays home */
                                    AppHelper.showFragment(appController.getCurrentActivity(), HomeFragment.TAG);

                                    break;

                                case 5:

                                    /** Error event */
                                    Log.i(TAG, "RequestManager: ERROR");

                                    // The "error" and "errorregistro" replies only hide the
                                    // progress dialog; no alert or fragment change happens here.
                                    MainActivity.progressDialog.hide();

                                    break;

                                case 6:

                                    /** Error logging */
                                    Log.i(TAG, "RequestManager: ERROR_LOG");

                                    MainActivity.progressDialog.hide();

                                    break;

                                default:
                                    break;
                            }

                        } else {

                            /** Checks for a missing exception */
                            if (exception == null) {
                                // A failed request without an exception only hides the dialog. One
                                // with an exception is also counted under error_update_call.
                                MainActivity.progressDialog.hide();
                            } else {

                                AppHelper.logCount(appController.getCurrentActivity(), appController.getCurrentActivity().getResources().getString(R.string.error_update_call), 1);
                                MainActivity.progressDialog.hide();
                            }
                        }
                    } catch (JSONException e) {
                        // A reply missing statusCall, or secondsToCall for "colgado", is counted
                        // the same way as a failed request.
                        AppHelper.logCount(appController.getCurrentActivity(), appController.getCurrentActivity().getResources().getString(R.string.error_update_call), 1);
                        MainActivity.progressDialog.hide();
                        e.printStackTrace();
                    }
                }
        });
    }
}
