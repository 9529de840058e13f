// Stand-in for Google's IMA SDK (not served here): the loaded ads (or stream) of a request.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();

    StreamManager getStreamManager();
}
