// Stand-in for an ad SDK (an ad service, not rebuilt here): only the members the app calls. A load
// always answers "no ad" through the failure callback, posted to the main looper.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
