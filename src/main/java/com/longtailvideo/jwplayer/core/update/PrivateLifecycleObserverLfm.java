/*
 * Registers on an Android lifecycle and, at ON_DESTROY, sets the static UpdateManager.instance to
 * null, dropping the shared reference whatever manager this observer was constructed with.
 */
package com.longtailvideo.jwplayer.core.update;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverLfm implements LifecycleObserver {

    private UpdateManager target;

    public PrivateLifecycleObserverLfm(Lifecycle lifecycle, UpdateManager updateManager) {
        target = updateManager;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        UpdateManager.instance = null;
    }

}
