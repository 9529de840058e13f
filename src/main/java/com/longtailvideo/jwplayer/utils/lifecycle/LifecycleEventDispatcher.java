/*
 * Collects listeners for ON_DESTROY and calls each one's onDestroy, in the order added, when the
 * observed Android lifecycle is destroyed. Callers register through addListener, and only the
 * ON_DESTROY event type is kept.
 */
package com.longtailvideo.jwplayer.utils.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import lifecycleevents.LifecycleEvent;
import lifecycleevents.LifecycleListenerBase;
import lifecycleevents.LifecycleListener;

import java.util.ArrayList;
import java.util.List;

public class LifecycleEventDispatcher implements LifecycleObserver {

    /**
     * Created empty in the constructor and only ever appended to, so listeners stay in the list
     * after they have been notified.
     */
    private List<LifecycleListener> listeners;

    public LifecycleEventDispatcher(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        listeners = new ArrayList<>();
    }

    public final void addListener(LifecycleEvent eventType, LifecycleListenerBase listener) {
        // Any event type other than ON_DESTROY matches no case and is silently dropped.
        switch (eventType) {
            case ON_DESTROY:
                // The cast means a listener that is not a LifecycleListener throws
                // ClassCastException here rather than at dispatch.
                listeners.add((LifecycleListener) listener);
                break;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        for (LifecycleListener lifecycleListener : listeners) {
            lifecycleListener.onDestroy();
        }
    }

}
