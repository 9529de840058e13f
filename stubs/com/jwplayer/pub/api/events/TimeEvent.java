// Stand-in for the JW Player Android SDK (not served here): the event its player sends each second
// while it plays, with the position in seconds.
package com.jwplayer.pub.api.events;

public class TimeEvent {
    private final double position;

    public TimeEvent(double position) {
        this.position = position;
    }

    public double getPosition() {
        return position;
    }
}
