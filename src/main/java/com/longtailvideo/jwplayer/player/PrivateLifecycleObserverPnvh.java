/*
 * Ties a playback controller's periodic tick to the Android lifecycle. Resume posts a TickRunnable
 * on the controller's handler with a 500 ms delay, and pause clears the handler. Destroy clears
 * the handler as well and also unregisters the controller from AD_PLAY and READY events.
 */
package com.longtailvideo.jwplayer.player;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import events.AdEvent;
import events.StateEvent;

public class PrivateLifecycleObserverPnvh implements LifecycleObserver {

    private PlaybackController target;

    public PrivateLifecycleObserverPnvh(Lifecycle lifecycle, PlaybackController playbackController) {
        target = playbackController;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        // A null token removes every pending callback and message on this handler, not only tick
        // runnables.
        target.handler.removeCallbacksAndMessages(null);
        target.adEventHandler.removeListener(AdEvent.AD_PLAY, target);
        target.stateEventHandler.removeListener(StateEvent.READY, target);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        // The first tick runs 500 ms after resume. Because pause clears the handler, a
        // pause-resume cycle does not add a tick next to one still queued.
        target.handler.postDelayed(new PlaybackController.TickRunnable(target), 500);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        target.handler.removeCallbacksAndMessages(null);
    }

}
