// Stand-in for the JW Player Android SDK (not served here): what switches the player to another
// audio track, by its index.
package com.jwplayer.tracks;

public interface AdapterFactory {
    void selectTrack(int index);
}
