/*
 * Mirrors the Android lifecycle's paused state into a picture-in-picture controller's isPaused
 * flag. ON_PAUSE sets it true and ON_RESUME sets it false, and other lifecycle events leave the
 * flag unchanged.
 */
package com.longtailvideo.jwplayer.pip;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverPhi implements LifecycleObserver {

    private PipController target;

    public PrivateLifecycleObserverPhi(Lifecycle lifecycle, PipController pipController) {
        target = pipController;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        target.isPaused = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        target.isPaused = false;
    }

}
