// Stand-in for Google's IMA SDK (not served here): how far a stream's ad has played, in seconds.
package com.google.ads.interactivemedia.v3.api;

public interface AdProgressInfo {
    double getCurrentTime();

    double getDuration();
}
