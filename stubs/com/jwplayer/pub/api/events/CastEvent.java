// Stand-in for the JW Player Android SDK (not served here): the event its player sends when casting
// starts or ends.
package com.jwplayer.pub.api.events;

public class CastEvent {
    private final boolean active;

    public CastEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
