// Stand-in for the JW Player Android SDK (not served here): the event its player sends when its
// volume (0 to 100) changes.
package com.jwplayer.pub.api.events;

public class VolumeEvent {
    private final int volume;

    public VolumeEvent(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
