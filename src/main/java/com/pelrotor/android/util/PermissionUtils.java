/*
 * PermissionUtils reports whether this process, or the process calling in over IPC, holds a
 * permission; it is true only when the permission is granted.
 */
package com.pelrotor.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

final class PermissionUtils {

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
