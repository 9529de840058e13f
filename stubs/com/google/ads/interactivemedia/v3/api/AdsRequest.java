// Stand-in for Google's IMA SDK (not served here): a request for the ads of a tag URL.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    private String adTagUrl;

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    /**
     * The provider is dropped here, while IMA polls it to time ad breaks.
     */
    public void setContentProgressProvider(ContentProgressProvider provider) {
    }

    public void setAdWillPlayMuted(boolean muted) {
    }
}
