/*
 * Forwards Android lifecycle events to a player core: resume and destroy go to the matching core
 * methods, while both pause and stop go to onPause.
 */
package com.longtailvideo.jwplayer.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverWpw implements LifecycleObserver {

    private PlayerCore target;

    public PrivateLifecycleObserverWpw(Lifecycle lifecycle, PlayerCore playerCore) {
        // The target is assigned before addObserver because registering replays the events up to
        // the lifecycle's current state at once, and those handlers dereference target.
        target = playerCore;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        target.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        target.onPause();
    }

    /**
     * A normal pause-then-stop sequence therefore calls onPause twice in a row.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void handleLifecycleStop() {
        target.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        target.onDestroy();
    }

}
