// Stand-in for the JW Player Android SDK (not served here): how the player's ExoPlayer is made:
// ExoPlayer's own default load control, no chunkless preparation.
package com.jwplayer.pub.api;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;

public class ExoPlayerSettings {
    public LoadControl getLoadControl() {
        return new DefaultLoadControl();
    }

    public boolean isChunkLessPreparationEnabled() {
        return false;
    }
}
