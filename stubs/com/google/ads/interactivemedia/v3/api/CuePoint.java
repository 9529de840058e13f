// Stand-in for Google's IMA SDK (not served here): an ad break of a stream, in seconds.
package com.google.ads.interactivemedia.v3.api;

public interface CuePoint {
    double getStartTime();

    double getEndTime();

    boolean isPlayed();
}
