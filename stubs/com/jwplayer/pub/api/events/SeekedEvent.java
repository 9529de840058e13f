// Stand-in for the JW Player Android SDK (not served here): the event its player sends when a seek
// has reached its new position, in seconds.
package com.jwplayer.pub.api.events;

public class SeekedEvent {
    private final double position;

    public SeekedEvent(double position) {
        this.position = position;
    }

    public double getPosition() {
        return position;
    }
}
