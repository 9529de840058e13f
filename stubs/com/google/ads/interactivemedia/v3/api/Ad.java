// Stand-in for Google's IMA SDK (not served here): one ad.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    String getAdId();

    String getTitle();

    String getContentType();

    boolean isLinear();

    String getUniversalAdIdRegistry();

    String getUniversalAdIdValue();

    AdPodInfo getAdPodInfo();
}
