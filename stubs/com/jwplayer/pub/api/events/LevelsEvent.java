// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the
// item's quality levels are known.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import java.util.List;

public class LevelsEvent {
    private final List<QualityLevel> levels;
    private final int currentQualityIndex;

    public LevelsEvent(List<QualityLevel> levels, int currentQualityIndex) {
        this.levels = levels;
        this.currentQualityIndex = currentQualityIndex;
    }

    public List<QualityLevel> getLevels() {
        return levels;
    }

    public int getCurrentQualityIndex() {
        return currentQualityIndex;
    }
}
