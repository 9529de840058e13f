// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it waits for data.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

public class BufferEvent {
    private final JWPlayer player;

    public BufferEvent(JWPlayer player) {
        this.player = player;
    }

    public JWPlayer getPlayer() {
        return player;
    }
}
