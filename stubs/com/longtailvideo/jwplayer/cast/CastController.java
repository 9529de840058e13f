// Stand-in for the JW Player Android SDK's cast module (not served here): the player's cast side,
// its cast manager and the media client that controls the receiver.
package com.longtailvideo.jwplayer.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastController {
    public final CastManager castManager;
    public final RemoteMediaClient remoteControl;

    public CastController(CastManager castManager, RemoteMediaClient remoteControl) {
        this.castManager = castManager;
        this.remoteControl = remoteControl;
    }
}
