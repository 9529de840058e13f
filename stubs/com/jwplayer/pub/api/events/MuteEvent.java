// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it is
// muted or unmuted.
package com.jwplayer.pub.api.events;

public class MuteEvent {
    private final boolean mute;

    public MuteEvent(boolean mute) {
        this.mute = mute;
    }

    public boolean getMute() {
        return mute;
    }
}
