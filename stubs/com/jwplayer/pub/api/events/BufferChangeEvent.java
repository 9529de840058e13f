// Stand-in for the JW Player Android SDK (not served here): the event its player sends when more of
// the item is buffered: the share buffered and the item's length.
package com.jwplayer.pub.api.events;

public class BufferChangeEvent {
    private final int bufferPercent;
    private final double duration;

    public BufferChangeEvent(int bufferPercent, double duration) {
        this.bufferPercent = bufferPercent;
        this.duration = duration;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public double getDuration() {
        return duration;
    }
}
