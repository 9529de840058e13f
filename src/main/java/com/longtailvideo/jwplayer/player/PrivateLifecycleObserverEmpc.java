/*
 * Drives a player controller from Android lifecycle events. Resume shows or hides the overlay by
 * player state and marks the controller resumed. Pause marks it not resumed, and destroy flags it
 * destroyed, marks it not resumed and releases it.
 */
package com.longtailvideo.jwplayer.player;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jwplayer.pub.api.PlayerState;

public class PrivateLifecycleObserverEmpc implements LifecycleObserver {

    private PlayerController target;

    public PrivateLifecycleObserverEmpc(Lifecycle lifecycle, PlayerController playerController) {
        target = playerController;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        // The overlay is shown only while the player is IDLE. A player that is PLAYING or PAUSED
        // comes back with the overlay hidden.
        int isIdle = target.stateModel.playerState == PlayerState.IDLE ? 1 : 0;
        // 0 = View.VISIBLE, 4 = View.INVISIBLE
        target.overlay.setVisibility(isIdle != 0 ? 0 : 4);
        target.setResumed(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        target.setResumed(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        // Both flags are set before release(true) runs, so release sees a controller that is
        // already marked destroyed and not resumed.
        target.isDestroyed = true;
        target.setResumed(false);
        target.release(true);
    }

}
