/*
 * Returns a Configuration's primary locale. On API 24 (N) and later it takes the first entry of
 * the locale list; before that it uses the single legacy locale field.
 */
package com.pelrotor.android.util;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleUtilsKt {
    public static final Locale getLocale(Configuration receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? receiver.getLocales().get(0) : receiver.locale;
    }
}
