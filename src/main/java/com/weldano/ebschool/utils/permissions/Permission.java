package com.weldano.ebschool.utils.permissions;

/**
 * Outcome of a permission request; for several permissions combined, granted means all were
 * granted and shouldShowRequestPermissionRationale that at least one may still be asked again.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
