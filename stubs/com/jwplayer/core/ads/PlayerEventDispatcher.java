// Stand-in for the JW Player Android SDK's internals (not served here): what the ad player
// registers with to be released with the player.
package com.jwplayer.core.ads;

public class PlayerEventDispatcher {
    public void register(ReleasablePlayer player) {
    }
}
