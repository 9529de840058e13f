// Stand-in for the JW Player Android SDK (not served here): one audio track of an item and whether
// it is the default and chosen by itself.
package com.jwplayer.pub.api.media.audio;

public class AudioTrack {
    private final boolean defaultTrack;
    private final boolean autoSelect;

    public AudioTrack(boolean defaultTrack, boolean autoSelect) {
        this.defaultTrack = defaultTrack;
        this.autoSelect = autoSelect;
    }

    public boolean isDefaultTrack() {
        return defaultTrack;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }
}
