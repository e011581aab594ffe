/*
 * Rejects a null context or permission name, then passes the check to
 * PermissionUtils.hasPermission and returns its answer unchanged.
 */
package com.pelrotor.android.util;

import android.content.Context;

import com.pelrotor.android.util.PermissionUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionUtilsKt {
    public static final boolean hasPermission(Context receiver, String permission) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        return PermissionUtils.hasPermission(receiver, permission);
    }
}
