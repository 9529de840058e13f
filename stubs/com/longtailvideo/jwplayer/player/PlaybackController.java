// Stand-in for the JW Player Android SDK (not served here): its playback controller, as its
// lifecycle observer sees it: a listener of ad and state events that ticks on a handler while
// resumed.
package com.longtailvideo.jwplayer.player;

import android.os.Handler;
import android.os.Looper;

import com.jwplayer.pub.api.events.listeners.EventListener;

import eventbus.EventBus;
import events.AdEvent;
import events.StateEvent;

public class PlaybackController implements EventListener {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final EventBus<AdEvent> adEventHandler = new EventBus<>();
    public final EventBus<StateEvent> stateEventHandler = new EventBus<>();

    /** One tick of the controller; the stand-in's ticks do nothing. */
    public static class TickRunnable implements Runnable {
        public TickRunnable(PlaybackController controller) {
        }

        @Override
        public void run() {
        }
    }
}
