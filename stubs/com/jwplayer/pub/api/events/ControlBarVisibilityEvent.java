// Stand-in for the JW Player Android SDK (not served here): the event its player sends when its
// control bar shows or hides.
package com.jwplayer.pub.api.events;

public class ControlBarVisibilityEvent {
    private final boolean visible;

    public ControlBarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
