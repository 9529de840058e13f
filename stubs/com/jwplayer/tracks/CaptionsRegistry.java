// Stand-in for the JW Player Android SDK (not served here): what switches the player to another
// caption track, by its index, on the local player and, while casting, on the receiver.
package com.jwplayer.tracks;

import com.jwplayer.core.providers.PlayerProvider;
import com.longtailvideo.jwplayer.cast.CastController;

public class CaptionsRegistry {
    public PlayerProvider playerProvider;
    public CastController castHolder;

    public void selectCaptionTrack(int index) {
    }
}
