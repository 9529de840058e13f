// Stand-in for Google's IMA SDK (not served here): the app's player of a stream with ads put in.
package com.google.ads.interactivemedia.v3.api.player;

import java.util.HashMap;
import java.util.List;

public interface VideoStreamPlayer extends ContentProgressProvider {
    interface VideoStreamPlayerCallback {
        void onUserTextReceived(String text);
    }

    void addCallback(VideoStreamPlayerCallback callback);

    void removeCallback(VideoStreamPlayerCallback callback);

    void loadUrl(String url, List<HashMap<String, String>> subtitles);

    void onAdBreakStarted();

    void onAdBreakEnded();

    void onAdPeriodStarted();

    void onAdPeriodEnded();

    void pause();

    void resume();

    void seek(long timeMs);

    int getVolume();
}
