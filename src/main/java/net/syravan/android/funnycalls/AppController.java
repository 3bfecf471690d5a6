/*
 * Runs once per process to set up preferences, crash reporting, social and push SDKs and device
 * metadata, and publishes itself through a static instance set in onCreate. It also tracks the
 * activity in front and re-attaches and starts SyraVanController each time one is set. The
 * analytics tracker and the Volley request queue are built lazily on first request.
 */
package net.syravan.android.funnycalls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crash.report.CrashReporter;
import com.facebook.accountkit.AccountKit;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import net.syravan.android.core.SyraVanController;
import net.syravan.android.funnycalls.api.AppPreferences;
import net.syravan.android.funnycalls.calls.AppHelper;
import net.syravan.android.funnycalls.darkfather.R;
import net.syravan.android.funnycalls.gcm.RegistrationIntentService;
import net.syravan.android.tools.ViewUtils;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController instance;
    private Tracker tracker;
    private Activity currentActivity;

    private AppPreferences preferences;
    private RequestQueue requestQueue;

    /**
     * Returns null until onCreate has run; synchronized covers only this read, not the assignment
     * in onCreate.
     */
    public synchronized static AppController getInstance() {
        return instance;
    }

    public AppController() {
        // Runs before onCreate, so AppPreferences has no SharedPreferences yet; they are attached
        // first thing in onCreate, before any other preference use.
        preferences = AppPreferences.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
        instance = this;

        preferences.setPreferences(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE));
        // Counts process starts, once per onCreate.
        preferences.incrementStarts();

        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                "YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");

        Fabric.with(this, new TwitterCore(authConfig), new CrashReporter());

        int currentIdUser = preferences.getIdUser();
        // -1 is treated as no stored user, in which case no identifier is sent with crash reports.
        if (currentIdUser != -1) {
            CrashReporter.setUserIdentifier(String.valueOf(currentIdUser));
        }

        // Facebook
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        // Facebook Account Kit
        AccountKit.initialize(getApplicationContext());

        // Start IntentService to register this application with GCM.
        if (preferences.getToken().isEmpty()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        String osVersion = Build.VERSION.RELEASE;
        if (osVersion != null && !osVersion.equals(preferences.getOsVersion())) {
            preferences.setOsVersion(osVersion);
        }

        // Stays null if the package lookup fails; the check below then sees a difference, stores
        // null and requests a restart.
        String version = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getVersion must be non-null. A changed version name is stored and triggers a
        // SyraVanController restart.
        if (!preferences.getVersion().equals(version)) {
            preferences.setVersion(version);
            SyraVanController.getInstance().requestRestart();
        }

        // Overwritten on every start so the stored locale follows the current configuration.
        preferences.setLanguage(getResources().getConfiguration().locale.toString());

        AppHelper.initPermissions();

        // Generated only when none is stored, so the same UUID is kept across launches.
        if (preferences.getUuid() == null) {
            String uuid = ViewUtils.generateUuid();
            preferences.setUuid(uuid);
        }

        preferences.setAppName(getString(R.string.app_name));
        preferences.setDeviceId(ViewUtils.getDeviceId(this));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppHelper.logPair(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " " + this.hashCode());
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        // Attaches the engine to the given activity and starts it with a null argument on every
        // call. MainActivity calls this from onCreate, onStart and onResume, so attach and start
        // repeat on each return to the foreground.
        SyraVanController audioEngine = SyraVanController.getInstance();
        audioEngine.attach(currentActivity);
        this.currentActivity = currentActivity;
        audioEngine.start(null);
    }

    /**
     * Gets the analytics tracker, creating it on first use.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Queued hits are dispatched every 30 seconds.
            analytics.setLocalDispatchPeriod(30);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * Gets the request queue, creating it on first use.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from the application context so the queue is not tied to any activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so every queued request carries some tag that can
        // be used to cancel it.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

}
