/*
 * Main screen that routes the user. It hands off to splash or onboarding when needed and otherwise
 * shows the home fragment; on a fresh start it also registers a connectivity receiver and starts
 * the ad, analytics and event SDKs. Static fields let fragments and the static requestPermission
 * reach the current instance. onRequestPermissionsResult reports each outcome with a snackbar and
 * updates home-screen views. onCreate, onStart and onResume each re-register this activity with
 * AppController, and every lifecycle callback logs its name and hash code.
 */
package net.syravan.android.funnycalls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.ads.util.Analytics;
import com.fyber.Fyber;

import java.util.HashMap;
import java.util.Map;

import net.syravan.android.funnycalls.calls.AppHelper;
import net.syravan.android.funnycalls.calls.AppState;
import net.syravan.android.funnycalls.calls.CallReceiver;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.funnycalls.fragment.CallFragment;
import net.syravan.android.funnycalls.fragment.HomeFragment;
import net.syravan.android.funnycalls.fragment.ShareFragment;
import net.syravan.android.tools.ViewUtils;
import net.syravan.android.tools.permission.PermissionInfo;

public class MainActivity extends BaseActivity {

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set in onCreate; static so fragments and permission callbacks can reach the latest instance.
     */
    public static Activity activity;
    public static ProgressDialog progressDialog;
    /**
     * True between onStart and onStop of the latest instance.
     */
    public static boolean started;
    /**
     * Snackbar anchor for the static permission methods; it is only set once onCreate reaches
     * findViewById, so those methods need that to have happened.
     */
    private static View rootView;
    /**
     * Static so it outlives the instance that sets it. A non-root instance that restarts itself
     * sets it, and the restarted instance clears it instead of restarting again.
     */
    private static boolean redirecting;
    private CallReceiver connectivityReceiver;

    public static Map<String, Object> getLoggingConfig(){
        Map<String, Object> config = new HashMap<>(1);
        config.put("verbose.logging", "RUNTIME config");
        return config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        setContentView(R.layout.activity_main);
        activity = this;
        // Registered right after setContentView, so SyraVanController attaches to this instance
        // before any routing below can finish it.
        appController.setCurrentActivity(this);

        final Intent intent = getIntent();
        // Arrival from onboarding skips the task-root check. The extra is rewritten to TAG, so a
        // later onCreate that sees the same intent goes through the normal path.
        if (OnboardingActivity.TAG.equals(intent.getStringExtra("comeFrom"))) {
            Log.i(TAG, "Last activity was onboarding.");
            intent.putExtra("comeFrom", TAG);
        } else if (!isTaskRoot()) {
            Log.i(TAG, "This activity is not the root of a task.");
            if(!MainActivity.redirecting) {
                // A non-root instance survives only for ACTION_PICK. Any other action finishes it
                // at once; for ACTION_PICK the audio router is disabled and the activity restarts
                // itself.
                if (!Intent.ACTION_PICK.equals(intent.getAction())) {
                    finish();
                    return;
                }
                audioRouter.setEnabled(false);
                // No return follows, so the rest of onCreate still runs on this instance after the
                // restart is requested.
                ViewUtils.restartActivity(this, MainActivity.class);
                MainActivity.redirecting = true;
            } else {
                MainActivity.redirecting = false;
            }
        }
        // Recreated each time onCreate gets this far, replacing the shared static dialog.
        progressDialog = ViewUtils.createProgressDialog(activity, R.layout.progress_dialog, false);

        rootView = findViewById(R.id.cl);

        // Receiver and SDK setup happen only without saved state. After recreation
        // connectivityReceiver stays null, and onDestroy skips unregistering.
        if (savedInstanceState == null) {
            Log.i(TAG, "savedInstanceState is null.");
            // If splash has not been shown in this process, hand off to it; the return means
            // nothing below runs.
            if (!SplashActivity.shown) {
                startActivity(new Intent(MainActivity.this, SplashActivity.class));
                finish();
                return;
            }
            connectivityReceiver = new CallReceiver();
            Log.i(CallReceiver.TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
            // Listens for connectivity changes; unregistered in onDestroy.
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            int currentIdUser = userStore.getIdUser();
            // -1 means no stored user, so Fyber starts only for a known user id, with its reward
            // notification turned off.
            if (currentIdUser != -1) {
                Fyber.with("YOUR_FYBER_APP_ID", this)
                        .withUserId(String.valueOf(currentIdUser))
                        .withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")
                        .start()
                        .notifyUserOnReward(false);
            }

            Analytics.setAppVersion("android " + userStore.getVersion());
            Analytics.startSession(this, "YOUR_ANALYTICS_API_KEY", "YOUR_ANALYTICS_API_SECRET");
            Analytics.logEvent("Start:" + "darkfather");

        } else {
            Log.i(TAG, "SavedInstanceState is not null.");
        }

        // Final routing: verified users get HomeFragment, others go to onboarding and this
        // activity finishes. This also runs on the ACTION_PICK restart path, which did not return.
        if (userStore.isVerified()) {
            AppHelper.showFragment(this, HomeFragment.TAG);
        } else {
            startActivity(new Intent(MainActivity.this, OnboardingActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        // progressDialog is static, so this dismisses the dialog created by the most recent
        // onCreate.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Null when this instance left early or was recreated, so only an instance that registered
        // the receiver unregisters it.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + hashCode());
        // Re-registering here means attach and start run again every time the activity becomes
        // visible.
        appController.setCurrentActivity(this);
        started = true;
        com.facebook.appevents.AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        started = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        appController.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved.
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " hasFocus: " + hasFocus + " " + this.hashCode());
    }

    @Override
    public void onBackPressed() {
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        // Back is ignored when no fragment is in R.id.fragment, or while the share or call
        // fragment is shown; otherwise the default behaviour applies.
        Fragment callFragment = getFragmentManager().findFragmentById(R.id.fragment);
        if (callFragment != null && !ShareFragment.TAG.equals(callFragment.getTag())
                && !CallFragment.TAG.equals(callFragment.getTag())) {
            super.onBackPressed();
        }
        // else we ignore back press button
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(Activity activity, PermissionInfo permissionInfo) {
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(activity, permissionInfo.getPermission());
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // After an earlier denial, an indefinite snackbar shows the rationale and requests the
            // permission only once OK is tapped. Otherwise the system prompt appears directly.
            if (activity.shouldShowRequestPermissionRationale(permissionInfo.getPermission())) {
                Snackbar.make(rootView, permissionInfo.getRationale(), Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.requestPermissions(
                                        new String[]{permissionInfo.getPermission()}, permissionInfo.getRequestCode());
                            }
                        })
                        .show();
            } else {
                activity.requestPermissions(
                        new String[]{permissionInfo.getPermission()}, permissionInfo.getRequestCode());
            }
        } else {
            // An already granted permission only logs; no result callback follows.
            Log.w(TAG, "We have permission yet, but we didn't have verified the phone number.");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request codes 1, 4 and 5 are handled, and any other code is ignored. In each case
        // success means exactly one result, and that result is granted.
        switch (requestCode) {
            case 1:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(rootView, R.string.permission_write_external_storage_available, Snackbar.LENGTH_SHORT).show();
                    // With storage write allowed, the app storage directory is created now.
                    ViewUtils.createDirectory(AppState.storageDir);
                } else {
                    // A false rationale flag after a denial means the user chose not to be asked
                    // again, so the message without rationale is shown.
                    if (!activity.shouldShowRequestPermissionRationale(AppState.storagePermission.getPermission())) {
                        Snackbar.make(rootView, R.string.permission_write_external_storage_not_granted_without_rationale, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(rootView, R.string.permission_write_external_storage_not_granted, Snackbar.LENGTH_LONG).show();
                    }
                    // A storage denial unchecks the home-screen record checkbox when that view
                    // exists.
                    if(HomeFragment.recordCheckBox != null) {
                        HomeFragment.recordCheckBox.setChecked(false);
                    } else {
                        Log.w(TAG, "Record Checkbox must has been unchecked.");
                    }
                }
                break;
            case 4:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(rootView, R.string.permission_record_audio_available, Snackbar.LENGTH_SHORT).show();
                } else {
                    if (!activity.shouldShowRequestPermissionRationale(AppState.recordAudioPermission.getPermission())) {
                        Snackbar.make(rootView, R.string.permission_record_audio_not_granted_without_rationale, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(rootView, R.string.permission_record_audio_not_granted, Snackbar.LENGTH_LONG).show();
                    }
                }
                break;
            case 5:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(rootView, R.string.permission_read_contacts_available, Snackbar.LENGTH_SHORT).show();
                    // Replays the tap on the contacts image so the action that asked for access
                    // continues; HomeFragment.contactsImage must be set for this to work.
                    HomeFragment.contactsImage.performClick();
                } else {
                    if (!activity.shouldShowRequestPermissionRationale(AppState.contactsPermission.getPermission())) {
                        Snackbar.make(rootView, R.string.permission_read_contacts_not_granted_without_rationale, Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(rootView, R.string.permission_read_contacts_not_granted, Snackbar.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

}
