// Stand-in for the JW Player Android SDK's internals (not served here): the player's own bus of
// the stream's player.
package com.jwplayer.core.bus;

public class PlayerEventBus extends EventBus {
}
