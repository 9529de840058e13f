// Stand-in for the JW Player Android SDK (not served here): the event its player sends when more of
// the item is buffered: the share buffered and the item's length.
package com.jwplayer.pub.api.events;

public class BufferChangeEvent {
    private final double bufferPercent;
    private final double duration;

    public BufferChangeEvent(double bufferPercent, double duration) {
        this.bufferPercent = bufferPercent;
        this.duration = duration;
    }

    public double getBufferPercent() {
        return bufferPercent;
    }

    public double getDuration() {
        return duration;
    }
}
