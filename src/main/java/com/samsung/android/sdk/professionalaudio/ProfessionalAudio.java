/*
 * Entry point that must be started before the native layer is used. start checks the device
 * vendor, loads the native library and verifies API compatibility. It then keeps a weak reference
 * to the Context, which other classes read back through getContext. A usage broadcast is sent
 * before the first successful start, and a monitor service is started afterwards if it can be. The
 * state is static, so it holds for the whole process.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

import java.lang.ref.WeakReference;

public final class ProfessionalAudio {
    /**
     * Weak, so holding it does not keep the Context alive; getContext yields null once the Context
     * is collected.
     */
    private static WeakReference<Context> contextRef = null;
    private static FeatureParser helper = null;
    /**
     * Set only after every check in start passes, so a failed start sends the usage broadcast
     * again on the next attempt.
     */
    static boolean initialized = false;

    public ProfessionalAudio() {
        helper = new FeatureParser();
    }

    public int getApiVersion() {
        return 3;
    }

    public void start(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("The context is not vaild parameter");
        }
        // A SecurityException from sendUsageSurvey, thrown when the permission is missing, is
        // rethrown with a message naming that permission.
        try {
            if (!initialized) {
                sendUsageSurvey(context);
            }
        } catch (SecurityException e) {
            throw new SecurityException("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY " +
                    "permission is required.");
        }
        if (!SsdkVendorCheck.isSamsungDevice()) {
            throw new SsdkUnsupportedException(Build.BRAND + " is not supported.", 0);
        }
        // The library must load before the compatibility check below, which calls into native
        // code; any load failure becomes SsdkUnsupportedException with code 1.
        try {
            System.loadLibrary("apa_jni");
        } catch (UnsatisfiedLinkError e) {
            throw new SsdkUnsupportedException("Not Support JAM", 1);
        } catch (Exception e) {
            throw new SsdkUnsupportedException("Not Support JAM.", 1);
        } catch (Throwable e) {
            throw new SsdkUnsupportedException("Not Support JAM", 1);
        }
        if (!SapaServiceInternal.isApiCompatible()) {
            throw new SsdkUnsupportedException("Your sdk version is NOT allowed", 1);
        }
        initialized = true;
        contextRef = new WeakReference(context);
        // Failures to start the monitor service are swallowed, so start still succeeds without it.
        try {
            context.startService(new Intent().setComponent(new ComponentName(
                    "com.samsung.android.sdk.professionalaudio.utility.jammonitor",
                    "com.samsung.android.sdk.professionalaudio.utility.jammonitor.JamMonitorService"))
                    .setAction("com.samsung.android.sdk.professionalaudio.action.START_MONITOR"));
        } catch (Exception e) {
        } catch (Throwable th) {
        }
    }

    static Context getContext() {
        return contextRef != null ? (Context) contextRef.get() : null;
    }

    private void sendUsageSurvey(Context context) {
        int contextVersionCode = -1;
        try {
            contextVersionCode = context.getPackageManager().getPackageInfo("com.samsung.android.providers.context", PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SM_SDK", "Could not find ContextProvider");
        }
        Log.d("SM_SDK", "versionCode: " + contextVersionCode);
        // A missing provider leaves versionCode at -1, so this falls through to the log line below
        // without throwing.
        if (contextVersionCode > 1) {
            // 0 is PackageManager.PERMISSION_GRANTED; the feature value is the caller's package
            // name plus "#3" from getApiVersion.
            if (context.checkCallingOrSelfPermission("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY") == 0) {
                ContentValues values = new ContentValues();
                String pkgName = getClass().getPackage().getName();
                String feature = context.getPackageName() + "#" + getApiVersion();
                values.put("app_id", pkgName);
                values.put("feature", feature);
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
                intent.putExtra("data", values);
                intent.setPackage("com.samsung.android.providers.context");
                context.sendBroadcast(intent);
                return;
            }
            throw new SecurityException();
        }
        Log.d("SM_SDK", "Add com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY permission");
    }
}
