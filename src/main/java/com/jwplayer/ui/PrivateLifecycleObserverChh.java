/*
 * Ties a ControlsAutoHider's event registrations to a lifecycle. It registers itself on
 * construction. On destroy it removes the hider from each player, playlist, ad and cast event it
 * subscribed to, and from the accessibility manager.
 */
package com.jwplayer.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import eventtypes.AdEventType;
import eventtypes.CastEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEventType;

public class PrivateLifecycleObserverChh implements LifecycleObserver {
    private ControlsAutoHider autoHider;

    public PrivateLifecycleObserverChh(Lifecycle lifecycle,  ControlsAutoHider autoHider) {
        this.autoHider = autoHider;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        ControlsAutoHider autoHider = this.autoHider;
        autoHider.playerEvents.removeListener(PlaybackEventType.PLAY, autoHider);
        autoHider.playerEvents.removeListener(PlaybackEventType.ERROR, autoHider);
        autoHider.playerEvents.removeListener(PlaybackEventType.PAUSE, autoHider);
        autoHider.playerEvents.removeListener(PlaybackEventType.IDLE, autoHider);
        autoHider.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, autoHider);
        autoHider.advertisingEvents.removeListener(AdEventType.AD_BREAK_START, autoHider);
        autoHider.advertisingEvents.removeListener(AdEventType.AD_BREAK_END, autoHider);
        autoHider.castingEvents.removeListener(CastEventType.CAST, autoHider);
        autoHider.accessibilityManager.removeAccessibilityStateChangeListener(autoHider);
    }
}
