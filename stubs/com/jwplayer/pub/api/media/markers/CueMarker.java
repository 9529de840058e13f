// Stand-in for the JW Player Android SDK (not served here): a marked point of an item's timeline.
package com.jwplayer.pub.api.media.markers;

public class CueMarker {
    private final String begin;
    private final String end;
    private final String text;
    private final String thumbnailUrl;

    public CueMarker() {
        this(null, null, null, null);
    }

    /** A marker from its start (and end) time in seconds, with its text and thumbnail. */
    public CueMarker(String begin, String end, String text, String thumbnailUrl) {
        this.begin = begin;
        this.end = end;
        this.text = text;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
