// Stand-in for the JW Player Android SDK (not served here): the event its player sends when another
// quality level is chosen.
package com.jwplayer.pub.api.events;

public class LevelsChangedEvent {
    private final int currentQualityIndex;

    public LevelsChangedEvent(int currentQualityIndex) {
        this.currentQualityIndex = currentQualityIndex;
    }

    public int getCurrentQualityIndex() {
        return currentQualityIndex;
    }
}
