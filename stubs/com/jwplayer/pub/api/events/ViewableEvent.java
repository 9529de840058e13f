// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the
// player comes into or goes out of view.
package com.jwplayer.pub.api.events;

public class ViewableEvent {
    private final boolean viewability;

    public ViewableEvent(boolean viewability) {
        this.viewability = viewability;
    }

    public boolean getViewability() {
        return viewability;
    }
}
