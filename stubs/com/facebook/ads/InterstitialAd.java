// Stand-in for an ad SDK (an ad service, not rebuilt here): only the members the app calls. A load
// always answers "no ad" through the failure callback, posted to the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, new AdError());
        });
    }

    /**
     * Empty here, whereas the SDK shows a loaded ad.
     */
    public void show() {
    }

    public void destroy() {
    }
}
