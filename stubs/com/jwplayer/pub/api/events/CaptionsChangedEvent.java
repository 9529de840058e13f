// Stand-in for the JW Player Android SDK (not served here): the event its player sends when another
// caption track is shown.
package com.jwplayer.pub.api.events;

public class CaptionsChangedEvent {
    private final int currentTrack;

    public CaptionsChangedEvent(int currentTrack) {
        this.currentTrack = currentTrack;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }
}
