// Stand-in for the JW Player Android SDK (not served here): the event of a player's setup, with the
// config it is set up with.
package com.jwplayer.core.setup.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;

public class SetupEvent {
    public final JWPlayer player;
    public final PlayerConfig playerConfig;

    public SetupEvent(JWPlayer player, PlayerConfig playerConfig) {
        this.player = player;
        this.playerConfig = playerConfig;
    }
}
