/*
 * Adds itself to the given lifecycle at construction. On destroy, it sets the static
 * AdsEntitlementManager.instance field to null, whichever manager it held.
 */
package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverIec implements LifecycleObserver {
    private AdsEntitlementManager owner;

    public PrivateLifecycleObserverIec(Lifecycle lifecycle, AdsEntitlementManager owner) {
        this.owner = owner;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        AdsEntitlementManager.instance = null;
    }
}
