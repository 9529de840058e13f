// Stand-in for the JW Player Android SDK (not served here): the event its player sends while an ad
// plays, with its position and length in seconds.
package com.jwplayer.pub.api.events;

public class AdTimeEvent {
    private final double position;
    private final double duration;

    public AdTimeEvent(double position, double duration) {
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
