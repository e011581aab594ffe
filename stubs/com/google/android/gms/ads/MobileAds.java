// Stand-in for an ad SDK (an ad service, not rebuilt here): only the members the app calls. A load
// always answers "no ad" through the failure callback, posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
