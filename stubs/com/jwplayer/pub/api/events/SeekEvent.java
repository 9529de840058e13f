// Stand-in for the JW Player Android SDK (not served here): the event its player sends when a seek
// starts: from the position to the offset, in seconds.
package com.jwplayer.pub.api.events;

public class SeekEvent {
    private final double position;
    private final double offset;

    public SeekEvent(double position, double offset) {
        this.position = position;
        this.offset = offset;
    }

    public double getPosition() {
        return position;
    }

    public double getOffset() {
        return offset;
    }
}
