/*
 * Takes a one-time snapshot of the device's active network in the constructor: whether it is
 * connected, whether it is wifi or mobile, and a type label. All of these sit in final fields that
 * never change, so a later state needs a new instance. ConnectivityManager is only asked when the
 * app holds ACCESS_NETWORK_STATE. Without that permission networkInfo is null, both flags are
 * false and the label is empty.
 */
package com.pelrotor.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkState {
    public final boolean connected;
    public final Context context;
    public final boolean mobile;
    public final NetworkInfo networkInfo;
    public final String networkType;
    public final boolean wifi;

    public NetworkState(Context context) {
        String typeName;
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        boolean isWifi = false;
        boolean isMobile = false;
        // The permission check comes first, so without the permission getActiveNetworkInfo is
        // never called and networkInfo is simply null.
        this.networkInfo = PermissionUtilsKt.hasPermission(this.context, "android.permission.ACCESS_NETWORK_STATE") ? ConnectivityUtils.getConnectivityManager(this.context).getActiveNetworkInfo() : null;
        this.connected = this.networkInfo != null ? this.networkInfo.isConnected() : false;
        // Wifi needs a connected network of that type.
        if (!(this.networkInfo == null || !this.connected || this.networkInfo.getType() != ConnectivityManager.TYPE_WIFI)) {
            isWifi = true;
        }
        this.wifi = isWifi;
        // Mobile and wifi are never both true.
        if (!(this.networkInfo == null || !this.connected || this.networkInfo.getType() != ConnectivityManager.TYPE_MOBILE)) {
            isMobile = true;
        }
        this.mobile = isMobile;
        if (this.mobile) {
            // For mobile the label is the network's subtype name, and a null name becomes "".
            String subtypeName = this.networkInfo != null ? this.networkInfo.getSubtypeName() : null;
            typeName = subtypeName != null ? subtypeName : "";
        } else if (this.wifi) {
            // For wifi the label is the type name, and a null name becomes "".
            String wifiTypeName = this.networkInfo != null ? this.networkInfo.getTypeName() : null;
            typeName = wifiTypeName != null ? wifiTypeName : "";
        } else {
            // A disconnected network, or any type other than wifi or mobile, gets an empty label.
            typeName = "";
        }
        this.networkType = typeName;
    }

    public final String getNetworkType() {
        return this.networkType;
    }
}
