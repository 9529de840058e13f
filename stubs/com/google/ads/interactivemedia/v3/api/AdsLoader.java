// Stand-in for Google's IMA SDK (not served here): what loads the ads of a request. No ad
// service is reached, so its listeners never hear of a loaded manager or an error.
package com.google.ads.interactivemedia.v3.api;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
    }

    public void requestAds(AdsRequest request) {
    }

    public void requestStream(StreamRequest request) {
    }

    public void contentComplete() {
    }

    public void release() {
    }
}
