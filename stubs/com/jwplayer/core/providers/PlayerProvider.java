// Stand-in for the JW Player Android SDK's internals (not served here): what hands out the player
// of the current media.
package com.jwplayer.core.providers;

import media.MediaProvider;

public interface PlayerProvider {
    MediaProvider getPlayer();
}
