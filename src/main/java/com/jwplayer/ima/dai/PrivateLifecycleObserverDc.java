/*
 * Ties a DaiAdsManager to an Android lifecycle. It registers itself on construction, then forwards
 * ON_PAUSE to pause() and ON_RESUME to resume(), both of which act only during an ad break.
 */
package com.jwplayer.ima.dai;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * This class listens for lifecycle events and pauses or resumes the {@link DaiAdsManager}.
 */

public class PrivateLifecycleObserverDc implements LifecycleObserver {

    private DaiAdsManager manager;

    public PrivateLifecycleObserverDc(Lifecycle lifecycle, DaiAdsManager adsManager) {
        manager = adsManager;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        manager.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        manager.resume();
    }
}
