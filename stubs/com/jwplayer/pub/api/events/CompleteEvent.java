// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the item has played to its end.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

public class CompleteEvent {
    private final JWPlayer player;

    public CompleteEvent(JWPlayer player) {
        this.player = player;
    }

    public JWPlayer getPlayer() {
        return player;
    }
}
