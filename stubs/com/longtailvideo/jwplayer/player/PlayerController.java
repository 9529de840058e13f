// Stand-in for the JW Player Android SDK (not served here): its player controller, as its lifecycle
// observer sees it: the player's state, the overlay shown while idle, and resuming, pausing and
// releasing.
package com.longtailvideo.jwplayer.player;

import android.view.View;

import com.jwplayer.ui.state.PlayerStateModel;

public class PlayerController {
    public final PlayerStateModel stateModel;
    public final View overlay;
    public boolean isDestroyed;

    public PlayerController(PlayerStateModel stateModel, View overlay) {
        this.stateModel = stateModel;
        this.overlay = overlay;
    }

    public void setResumed(boolean resumed) {
    }

    public void release(boolean destroyed) {
    }
}
