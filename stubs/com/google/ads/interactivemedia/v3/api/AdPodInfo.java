// Stand-in for Google's IMA SDK (not served here): where an ad stands in its pod.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
    int getTotalAds();

    int getAdPosition();

    double getTimeOffset();

    double getMaxDuration();
}
