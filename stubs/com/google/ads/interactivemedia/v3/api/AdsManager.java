// Stand-in for Google's IMA SDK (not served here): what plays the loaded ads of a tag.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public interface AdsManager extends BaseManager {
    void start();

    void pause();

    void resume();

    void skip();

    List<Float> getAdCuePoints();
}
