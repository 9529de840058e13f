// Stand-in for the JW Player Android SDK (not served here): the event its player sends when another
// audio track is playing.
package com.jwplayer.pub.api.events;

public class AudioTrackChangedEvent {
    private final int currentTrack;

    public AudioTrackChangedEvent(int currentTrack) {
        this.currentTrack = currentTrack;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }
}
