// Stand-in for the JW Player Android SDK (not served here): the player's setup events, which the
// related-feed controller is handed (and keeps) when it is made, and what hears a setup.
package com.jwplayer.core.setup.events;

import com.jwplayer.pub.api.events.listeners.EventListener;

public interface SetupEvents {
    interface OnSetupListener extends EventListener {
        void onSetup(SetupEvent event);
    }
}
