// Stand-in for the JW Player Android SDK's internals (not served here): what reports an ad's
// position while it plays; the stand-in reports nothing.
package com.jwplayer.core.timing;

import com.jwplayer.ima.AdPlaybackHandler;

import videoplayer.VideoPlayer;

public class PositionTimer {
    public PositionTimer(VideoPlayer player, AdPlaybackHandler handler) {
    }

    public void start() {
    }

    public void cancel() {
    }
}
