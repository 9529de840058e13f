// Stand-in for Google's IMA SDK (not served here): what plays loaded ads.
package com.google.ads.interactivemedia.v3.api;

public interface BaseManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void destroy();
}
