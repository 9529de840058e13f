// Stand-in for Google's IMA SDK (not served here): an ad's error.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    AdError getError();
}
