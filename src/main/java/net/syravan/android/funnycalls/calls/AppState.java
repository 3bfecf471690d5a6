/*
 * Keeps process-wide mutable state in static fields: registration flags, the dialog on screen,
 * three permission records and the storage directory path. No access to these fields is
 * synchronised.
 */
package net.syravan.android.funnycalls.calls;

import android.app.AlertDialog;
import android.os.Environment;

import net.syravan.android.tools.permission.PermissionInfo;

public class AppState {

    public static boolean isRegistered;
    public static boolean isRegistering;
    public static AlertDialog currentDialog;
    public static PermissionInfo storagePermission;
    public static PermissionInfo recordAudioPermission;
    public static PermissionInfo contactsPermission;
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String storageDir =
            Environment.getExternalStorageDirectory().toString() + "/Soundbox";
}
