// Stand-in for the JW Player Android SDK (not served here): one quality level of a stream, its
// label, its track index and its bitrate.
package com.jwplayer.pub.api.media.adaptive;

public class QualityLevel {
    private final String label;
    private final int trackIndex;
    private final int bitrate;

    public QualityLevel(String label, int trackIndex, int bitrate) {
        this.label = label;
        this.trackIndex = trackIndex;
        this.bitrate = bitrate;
    }

    public String getLabel() {
        return label;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public int getBitrate() {
        return bitrate;
    }
}
