// Stand-in for the JW Player Android SDK (not served here): what switches the player to another
// caption track, by its index.
package com.jwplayer.tracks;

public interface CaptionsRegistry {
    void selectCaptionTrack(int index);
}
