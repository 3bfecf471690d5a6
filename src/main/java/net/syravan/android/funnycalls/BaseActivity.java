/*
 * Common base for the app's activities. The constructor takes the shared app, audio and preference
 * singletons, so subclasses can use them from their own initializers onward. onCreate creates a
 * proximity screen-off wake lock, registers a headset plug receiver that only reports plug and
 * unplug as analytics events, and colors the status bar. The wake lock is taken on each resume. On
 * pause it is dropped and playback stopped only when the whole app leaves the foreground.
 * onDestroy undoes all of this and releases the audio engine, so subclass overrides must call
 * super.
 */
package net.syravan.android.funnycalls;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.ads.util.Analytics;

import net.syravan.android.core.HeadsetReceiver;
import net.syravan.android.core.SyraVanController;
import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.tools.ViewUtils;

public class BaseActivity extends AppCompatActivity {

    public static final String TAG = BaseActivity.class.getSimpleName();
    protected PowerManager.WakeLock wakeLock;
    protected AppController appController;
    protected SyraVanController audioRouter;
    protected AppPreferences userStore;
    private HeadsetReceiver headsetReceiver;

    public BaseActivity() {
        appController = AppController.getInstance();
        audioRouter = SyraVanController.getInstance();
        userStore = AppPreferences.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While held, the screen turns off when something covers the proximity sensor. It is
        // acquired in onResume and released in onPause only when the app goes to the background,
        // or in onDestroy.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getLocalClassName());
        // The listener only records analytics events and changes no audio routing itself.
        headsetReceiver = new HeadsetReceiver(new HeadsetReceiver.HeadsetListener() {
            @Override
            public void onDisconnected() {
                Analytics.trackEvent("Context:Headphones:Headphone OFF");
            }
            @Override
            public void onConnected() {
                Analytics.trackEvent("Context:Headphones:Headphone ON");
            }
        });

        // Registered once per onCreate and paired with the unregister in onDestroy.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // set status bar color for activity
        Window window = getWindow();
        // setStatusBarColor takes effect only while system bar backgrounds are drawn and the
        // translucent status flag is cleared, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusBarColor));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != headsetReceiver) unregisterReceiver(headsetReceiver);
        // The isHeld check matters because onPause may already have released the lock, and
        // releasing an unheld wake lock throws.
        if (null != wakeLock && wakeLock.isHeld()) wakeLock.release();
        audioRouter.releaseEngine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wake locks are reference counted by default, so without the isHeld check repeated
        // resumes would stack acquisitions that one release would not undo.
        if (null != wakeLock && !wakeLock.isHeld()) wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause caused by moving to another screen of this app keeps the lock and playback
        // running; only going to the background stops both.
        if (ViewUtils.isInBackground(this)) {
            if (wakeLock.isHeld()) wakeLock.release();
            audioRouter.stopPlayback();
        }
    }

    /**
     * Exposes the same lock that the lifecycle methods manage; it is null before onCreate.
     */
    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }
}
