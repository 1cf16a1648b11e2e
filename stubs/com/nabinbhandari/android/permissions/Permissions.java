// Stand-in for the permissions library, which no registry here serves.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class Permissions {
    static PermissionHandler handler;

    /**
     * rationale is ignored here; the library shows it to explain a repeated request.
     */
    public static void check(Context context, String permission, String rationale, PermissionHandler handler) {
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            handler.onGranted();
            return;
        }
        Permissions.handler = handler;
        context.startActivity(new Intent(context, PermissionsActivity.class).putExtra("permission", permission));
    }
}
