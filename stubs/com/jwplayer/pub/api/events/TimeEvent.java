// Stand-in for the JW Player Android SDK (not served here): the event its player sends each second
// while it plays, with the position and the item's length in seconds.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

public class TimeEvent {
    private final JWPlayer player;
    private final double position;
    private final double duration;

    public TimeEvent(JWPlayer player, double position, double duration) {
        this.player = player;
        this.position = position;
        this.duration = duration;
    }

    public JWPlayer getPlayer() {
        return player;
    }

    public double getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }
}
