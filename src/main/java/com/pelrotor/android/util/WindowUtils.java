/*
 * WindowUtils gets the system WindowManager for a context, for use within this package.
 */
package com.pelrotor.android.util;

import android.content.Context;
import android.view.WindowManager;

final class WindowUtils {

    static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
