// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it pauses.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

public class PauseEvent {
    private final JWPlayer player;

    public PauseEvent(JWPlayer player) {
        this.player = player;
    }

    public JWPlayer getPlayer() {
        return player;
    }
}
