// Stand-in for the JW Player Android SDK (not served here): the event its player sends each second
// while it plays, with the position and the item's length in seconds (0: not known).
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

public class TimeEvent {
    private final double position;
    private final double duration;

    public TimeEvent(double position, double duration) {
        this.position = position;
        this.duration = duration;
    }

    /** The event as the player's internals make it, with the player it is about. */
    public TimeEvent(JWPlayer player, double position, double duration) {
        // The player argument is dropped here, while the SDK's events keep it and return it from
        // getPlayer().
        this(position, duration);
    }

    public double getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }
}
