/*
 * ConnectivityUtils gets the system ConnectivityManager for a context, for use within this
 * package.
 */
package com.pelrotor.android.util;

import android.content.Context;
import android.net.ConnectivityManager;

final class ConnectivityUtils {

    static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
