// Stand-in for Google's IMA SDK (not served here): what plays the ads of a stream.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface StreamManager extends BaseManager {
    Ad getCurrentAd();

    AdProgressInfo getAdProgressInfo();

    List<CuePoint> getCuePoints();

    CuePoint getPreviousCuePointForStreamTime(double time);
}
