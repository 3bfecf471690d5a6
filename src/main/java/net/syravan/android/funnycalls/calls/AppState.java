package net.syravan.android.funnycalls.calls;

import android.app.AlertDialog;
import android.os.Environment;

import net.syravan.android.tools.permission.PermissionInfo;

/**
 * Static state shared by the whole process. Fields start as false or null until assigned.
 */
public class AppState {

    public static boolean isReady;
    public static boolean isEnabled;
    public static AlertDialog currentDialog;
    public static PermissionInfo downloadTask;
    public static PermissionInfo uploadTask;
    public static PermissionInfo syncTask;
    /**
     * Resolved once when the class loads, for example the external storage root followed by
     * "/Soundbox".
     */
    public static final String storageDir =
            Environment.getExternalStorageDirectory().toString() + "/Soundbox";
}
