/*
 * Drives the audio engine and the call flow end to end on top of AppTestBase. Each test opens the
 * home screen with the microphone granted, then acts through views, broadcasts and dialogs. It
 * checks the shared controller singleton, the preferences, the log lines and the media players.
 * The singleton and several static fields carry over between tests, so tests that rely on them set
 * them first.
 */
package net.syravan.android.funnycalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import net.syravan.android.control.SessionConfig;
import net.syravan.android.core.SyraVanController;
import net.syravan.android.engine.AudioEngine;
import net.syravan.android.funnycalls.api.RequestManager;
import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.calls.CallReceiver;
import net.syravan.android.funnycalls.calls.CallStateManager;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.funnycalls.fragment.CallFragment;
import net.syravan.android.funnycalls.fragment.HomeFragment;
import net.syravan.android.host.AppHost;

import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class EngineAndCallTest extends AppTestBase {

    /**
     * The controller is a singleton, so setUpHost does not reset the state it holds.
     */
    private final SyraVanController engine = SyraVanController.getInstance();

    private MainActivity openHomeWithMicrophone() {
        // The permission is granted before the home screen opens, so it is already in place when
        // the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return openHome();
    }

    @Test
    public void hearMyVoiceStartsTheEngineAndLeavingTheAppStopsIt() {
        MainActivity home = openHomeWithMicrophone();
        ((CheckBox) home.findViewById(R.id.cbHomeFragmentListenMyVoice)).setChecked(true);
        // Lets the work posted by the checkbox change run.
        AppHost.idle();
        assertTrue(prefs.isListenMyVoiceEnabled());
        assertTrue(engine.isEngineEnabled());
        assertTrue(engine.isPlaying());
        // Leaving the app: the process goes to the background and the activity pauses.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                home.getPackageName(), Process.myPid(), null);
        // A cached importance marks the app's process as out of the foreground. The pause follows,
        // so both the process state and the lifecycle say the app was left.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        // callActivityOnPause runs only the pause step of the lifecycle.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        assertFalse(engine.isPlaying());
    }

    @Test
    public void theMicGainDialogChangesAndKeepsTheGain() {
        MainActivity home = openHomeWithMicrophone();
        home.findViewById(R.id.llMicrophone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.sbInputVolume);
        // Calls the listener directly as a user change. The test expects progress 100 to give a
        // gain of 0.8.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 100, true);
        assertEquals(0.8f, engine.getGain("inputGain"), 0.001f);
        dialog.dismiss();
        // The condition never holds, so this runs the looper for 500 while the dismissal
        // completes.
        AppHost.idleUntil(() -> false, 500);
        home.findViewById(R.id.llMicrophone).performClick();
        // The reopened dialog must show the saved progress rather than a default.
        assertEquals(100, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sbInputVolume)).getProgress());
        // The next registration hands the engine the gain the server keeps for the user.
        CallReceiver.register(home, prefs, RequestManager.getInstance());
        // Waits for the registration to finish, then checks that the gain handed over by it is
        // still 0.8.
        assertTrue(AppHost.idleUntil(() -> !AppState.isRegistering, 10000));
        assertEquals(0.8f, engine.getGain("inputGain"), 0.001f);
    }

    @Test
    public void aCallRegistersSipShowsTheCallScreenAndHangsUpHome() {
        // These static fields survive between tests, so they are reset before the screen opens.
        HomeFragment.countryCode = null;
        HomeFragment.phoneNumber = "";
        MainActivity home = openHomeWithMicrophone();
        // The number is set after the home screen opens, so the tap uses this one.
        HomeFragment.phoneNumber = "600123456";
        home.findViewById(R.id.btnCall).performClick();
        // Waits up to 15000 for the call screen to appear.
        assertTrue(AppHost.idleUntil(() -> home.getFragmentManager().findFragmentByTag(CallFragment.TAG) != null, 15000));
        SessionConfig sip = SessionConfig.getInstance();
        // The SIP registration must have finished with status 200 and a sip: server address.
        assertEquals(200, sip.getStatus());
        assertTrue(sip.getServerUrl().startsWith("sip:"));
        assertTrue(ShadowLog.getLogsForTag("CallStateManager").stream().anyMatch(l -> l.msg.equals("FSIP STATES: STATE_CALLING -> STATE_ON_CALL")));
        // Reads the private player map by field name; the key is the tone's name as the manager
        // stores it.
        Map<String, MediaPlayer> tones = ReflectionHelpers.getField(CallStateManager.getInstance(), "playersByName");
        // The call tone played while calling and was paused when the call was answered.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(tones.get("tono_llamada")).getState());
        TextView countdown = home.findViewById(R.id.tvCallingTime);
        // The timer text must reach the form 00:5x, such as "00:59", within 3000.
        assertTrue(AppHost.idleUntil(() -> countdown.getText().toString().startsWith("00:5"), 3000));

        home.findViewById(R.id.btnHangUp).performClick();
        // The test passes only when the home fragment is both present and visible.
        assertTrue(AppHost.idleUntil(() -> home.getFragmentManager().findFragmentByTag(HomeFragment.TAG) != null
                && home.getFragmentManager().findFragmentByTag(HomeFragment.TAG).isVisible(), 15000));
        assertTrue(ShadowLog.getLogsForTag("CallStateManager").stream().anyMatch(l -> l.msg.equals("FSIP STATES: STATE_ON_CALL -> STATE_READY")));
    }

    @Test
    public void aHeadsetPlugChangesTheCallVolume() {
        openHomeWithMicrophone();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume levels are checked against the maximum of the engine's own stream.
        int max = audio.getStreamMaxVolume(engine.getStreamType());
        // Extra state 1 means plugged in and 0 means unplugged, as the headset broadcast defines.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        AppHost.idle();
        // Expects three quarters of the maximum, rounded: with a maximum of 15 that is 11.25,
        // giving 11.
        assertEquals(Math.round(max * 0.75f), audio.getStreamVolume(engine.getStreamType()));
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("Headphone ON")));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppHost.idle();
        // Expects half the maximum, rounded half up: with a maximum of 15 that is 7.5, giving 8.
        assertEquals(Math.round(max * 0.5f), audio.getStreamVolume(engine.getStreamType()));
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("Headphone OFF")));
    }

    @Test
    public void onASamsungDeviceTheProfessionalAudioBackendStarts() {
        Context context = RuntimeEnvironment.getApplication();
        // MANUFACTURER is a static final field, so it is set through reflection before init reads
        // it.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        AudioEngine.init(context, true);
        assertTrue(AudioEngine.useSapa);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        // init is called again with another maker, so the flag must be recomputed on each call,
        // not kept from the first.
        AudioEngine.init(context, true);
        assertFalse(AudioEngine.useSapa);
    }
}
