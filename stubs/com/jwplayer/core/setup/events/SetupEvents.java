// Stand-in for the JW Player Android SDK (not served here): the player's setup events, which the
// related-feed controller is handed (and keeps) when it is made.
package com.jwplayer.core.setup.events;

public interface SetupEvents {
}
