// Stand-in for the permissions library, which no registry here serves.
package com.nabinbhandari.android.permissions;

/**
 * The library class also has denial callbacks; this stub has only onGranted.
 */
public abstract class PermissionHandler {
    public abstract void onGranted();
}
