// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it
// plays at another speed.
package com.jwplayer.pub.api.events;

public class PlaybackRateChangedEvent {
    private final double playbackRate;

    public PlaybackRateChangedEvent(double playbackRate) {
        this.playbackRate = playbackRate;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }
}
