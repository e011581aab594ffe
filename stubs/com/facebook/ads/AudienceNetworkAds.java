// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): the members the
// app calls, doing nothing, so the app's own code runs without the SDK.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Does nothing here. The real SDK starts itself here.
     */
    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
