// Stand-in for the JW Player Android SDK (not served here): the listener of the player's cast
// events.
package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.CastEvent;

public interface CastingEvents {
    interface OnCastListener extends EventListener {
        void onCast(CastEvent event);
    }
}
