// Stand-in for the JW Player Android SDK (not served here): the event its player sends when an ad
// plays, with the state it played from.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.PlayerState;

public class AdPlayEvent {
    private final PlayerState oldState;

    public AdPlayEvent(PlayerState oldState) {
        this.oldState = oldState;
    }

    public PlayerState getOldState() {
        return oldState;
    }
}
