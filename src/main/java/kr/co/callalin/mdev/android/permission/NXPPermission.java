package kr.co.callalin.mdev.android.permission;

import android.content.pm.PackageManager;

/**
 * One permission to request; it counts as denied until it is granted.
 */
public class NXPPermission {
    private String permission;
    private String cautionText;
    private int grantResult = PackageManager.PERMISSION_DENIED;

    public NXPPermission(String permission) {
        this.permission = permission;
    }

    public NXPPermission(String permission, String cautionText) {
        this.permission = permission;
        this.cautionText = cautionText;
    }

    public int getGrantResult() {
        return grantResult;
    }
}
