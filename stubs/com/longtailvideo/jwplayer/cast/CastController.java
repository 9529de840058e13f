// Stand-in for the JW Player Android SDK's cast module (not served here): the player's cast side,
// its cast manager, the media client that controls the receiver and the item the receiver plays.
package com.longtailvideo.jwplayer.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastController {
    public final CastManager castManager;
    public final RemoteMediaClient remoteControl;

    public CastController(CastManager castManager, RemoteMediaClient remoteControl) {
        this.castManager = castManager;
        this.remoteControl = remoteControl;
    }

    /** The playlist item the receiver plays; the stand-in's receiver plays the first. */
    public int getPlaylistIndex() {
        return 0;
    }
}
