/*
 * Unregisters an IMA controller from PLAYLIST_ITEM events on the controller's own playlist event
 * handler when the observed Android lifecycle reaches ON_DESTROY.
 */
package com.longtailvideo.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import events.PlaylistEvent;

public class PrivateLifecycleObserverAwti implements LifecycleObserver {

    private ImaController target;

    public PrivateLifecycleObserverAwti(Lifecycle lifecycle, ImaController imaController) {
        target = imaController;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        // The controller itself is the listener being removed, so it must be the same object that
        // was added.
        target.playlistEventHandler.removeListener(PlaylistEvent.PLAYLIST_ITEM, target);
    }

}
