// Stand-in for the JW Player Android SDK (not served here): the event its player sends when the
// quality level it shows changes, with how the level is chosen and why it changed.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.adaptive.QualityLevel;

public class VisualQualityEvent {
    private final QualityLevel qualityLevel;
    private final Mode mode;
    private final Reason reason;

    public VisualQualityEvent(QualityLevel qualityLevel, Mode mode, Reason reason) {
        this.qualityLevel = qualityLevel;
        this.mode = mode;
        this.reason = reason;
    }

    public QualityLevel getQualityLevel() {
        return qualityLevel;
    }

    public Mode getMode() {
        return mode;
    }

    public Reason getReason() {
        return reason;
    }

    /**
     * Only AUTO is defined here; the SDK's Mode also has MANUAL, for a level the user picked.
     */
    public enum Mode {
        AUTO
    }

    public enum Reason {
        INITIAL, AUTO
    }
}
