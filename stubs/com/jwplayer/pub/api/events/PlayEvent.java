// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it starts playing.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

public class PlayEvent {
    private final JWPlayer player;

    public PlayEvent(JWPlayer player) {
        this.player = player;
    }

    public JWPlayer getPlayer() {
        return player;
    }
}
