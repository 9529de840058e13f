// Stand-in for the JW Player Android SDK (not served here): the event its player sends each second
// while it plays, with the position and the item's length in seconds (0: not known).
package com.jwplayer.pub.api.events;

public class TimeEvent {
    private final double position;
    private final double duration;

    public TimeEvent(double position, double duration) {
        this.position = position;
        this.duration = duration;
    }

    public double getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }
}
