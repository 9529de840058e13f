// Stand-in for Google's IMA SDK (not served here): the app's player of ad media, which tells
// the SDK what it does through its callbacks.
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

public interface VideoAdPlayer {
    interface VideoAdPlayerCallback {
        void onPlay(AdMediaInfo info);

        void onResume(AdMediaInfo info);

        void onPause(AdMediaInfo info);

        void onEnded(AdMediaInfo info);

        void onError(AdMediaInfo info);

        void onAdProgress(AdMediaInfo info, VideoProgressUpdate progress);

        void onVolumeChanged(AdMediaInfo info, int volume);
    }

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    void loadAd(AdMediaInfo info, AdPodInfo podInfo);

    void playAd(AdMediaInfo info);

    void pauseAd(AdMediaInfo info);

    void stopAd(AdMediaInfo info);

    void release();

    VideoProgressUpdate getAdProgress();

    int getVolume();
}
