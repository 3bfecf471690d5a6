/*
 * Holds one runtime permission with its request code and three text ids, all fixed at construction
 * and read through getters.
 */
package net.syravan.android.tools.permission;

/**
 * A runtime permission with its request code and the ids of its rationale, granted and
 * not-granted texts.
 */
public class PermissionInfo {

    private final String permission;
    private final int requestCode;
    private final int rationale;
    private final int available;
    private final int notGranted;

    /**
     * Arguments go in field order: the permission name, the request code, then the rationale,
     * granted and not-granted ids.
     */
    public PermissionInfo(String permission, int requestCode, int rationale, int available, int notGranted) {
        this.permission = permission;
        this.requestCode = requestCode;
        this.rationale = rationale;
        this.available = available;
        this.notGranted = notGranted;
    }

    public String getPermission() {
        return permission;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getRationale() {
        return rationale;
    }
}
