/*
 * Adds itself to the given lifecycle at construction. Each time the lifecycle resumes, it restarts
 * the ad player's playback, but only while the player's active flag is set.
 */
package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverIvp implements LifecycleObserver {
    private JwAdPlayer target;

    public PrivateLifecycleObserverIvp(Lifecycle lifecycle, JwAdPlayer player) {
        this.target = player;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        if (this.target.active) {
            this.target.startPlayback();
        }

    }
}
