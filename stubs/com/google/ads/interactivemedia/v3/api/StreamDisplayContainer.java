// Stand-in for Google's IMA SDK (not served here): where a stream's ads would be shown, and the
// player of the stream.
package com.google.ads.interactivemedia.v3.api;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public class StreamDisplayContainer {
    private VideoStreamPlayer player;

    public VideoStreamPlayer getVideoStreamPlayer() {
        return player;
    }

    public void setVideoStreamPlayer(VideoStreamPlayer player) {
        this.player = player;
    }

    /**
     * The container is dropped here; in IMA it stays readable through getAdContainer.
     */
    public void setAdContainer(ViewGroup container) {
    }

    public void registerVideoControlsOverlay(View overlay) {
    }
}
