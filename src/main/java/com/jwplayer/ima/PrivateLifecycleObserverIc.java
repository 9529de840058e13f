/*
 * Adds itself to the given lifecycle at construction. When that lifecycle is destroyed, it
 * releases the controller's current ads loader, detaching the controller's listeners from it.
 */
package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverIc implements LifecycleObserver {
    private ImaAdsController target;

    public PrivateLifecycleObserverIc(Lifecycle lifecycle, ImaAdsController controller) {
        this.target = controller;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        target.releaseLoader();
    }
}
