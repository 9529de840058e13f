// Stand-in for the JW Player Android SDK (not served here): one cue of a text track, its text and
// its start in seconds.
package com.jwplayer.pub.ui.models;

public class VttCue {
    private final String text;
    private final long startTime;

    public VttCue(String text, long startTime) {
        this.text = text;
        this.startTime = startTime;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }
}
