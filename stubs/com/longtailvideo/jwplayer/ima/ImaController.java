// Stand-in for the JW Player Android SDK's ads module (not served here): its ad controller, as its
// lifecycle observer sees it: a listener of the playlist events.
package com.longtailvideo.jwplayer.ima;

import com.jwplayer.pub.api.events.listeners.EventListener;

import eventbus.EventBus;
import events.PlaylistEvent;

public class ImaController implements EventListener {
    public final EventBus<PlaylistEvent> playlistEventHandler = new EventBus<>();
}
