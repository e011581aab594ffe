// Stand-in for an ad SDK (an ad service, not rebuilt here): only the members the app calls. A load
// always answers "no ad" through the failure callback, posted to the main looper.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The id is ignored here, unlike the SDK.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
