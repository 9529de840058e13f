/*
 * Registers itself on the given Android lifecycle in the constructor and, when that lifecycle
 * reaches ON_DESTROY, disables the tracker held by the analytics component.
 */
package com.longtailvideo.jwplayer.analytics;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverOl implements LifecycleObserver {

    private AnalyticsComponent target;

    public PrivateLifecycleObserverOl(Lifecycle lifecycle, AnalyticsComponent analyticsComponent) {
        target = analyticsComponent;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        target.tracker.disable();
    }

}
