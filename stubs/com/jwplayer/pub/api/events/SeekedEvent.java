// Stand-in for the JW Player Android SDK (not served here): the event its player sends when a seek
// has reached its new position.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

public class SeekedEvent {
    private final JWPlayer player;

    public SeekedEvent(JWPlayer player) {
        this.player = player;
    }

    public JWPlayer getPlayer() {
        return player;
    }
}
