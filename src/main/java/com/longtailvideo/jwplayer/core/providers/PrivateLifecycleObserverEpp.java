/*
 * Keeps a media provider in step with its Android lifecycle: ON_PAUSE clears the provider's
 * isResumed flag and ON_DESTROY calls its destroy method.
 */
package com.longtailvideo.jwplayer.core.providers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverEpp implements LifecycleObserver {

    private MediaProvider target;

    public PrivateLifecycleObserverEpp(Lifecycle lifecycle, MediaProvider mediaProvider) {
        target = mediaProvider;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        // Only the flag is cleared here, and no handler in this class sets isResumed back to true.
        target.isResumed = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        target.destroy();
    }

}
