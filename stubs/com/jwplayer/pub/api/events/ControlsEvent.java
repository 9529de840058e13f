// Stand-in for the JW Player Android SDK (not served here): the event its player sends when its
// controls are turned on or off.
package com.jwplayer.pub.api.events;

public class ControlsEvent {
    private final boolean controls;

    public ControlsEvent(boolean controls) {
        this.controls = controls;
    }

    public boolean getControls() {
        return controls;
    }
}
