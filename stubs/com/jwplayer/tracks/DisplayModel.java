// Stand-in for the JW Player Android SDK (not served here): what switches the player to another
// quality level, by its index.
package com.jwplayer.tracks;

public interface DisplayModel {
    void setCurrentQuality(int index);
}
