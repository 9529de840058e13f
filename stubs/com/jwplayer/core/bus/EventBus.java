// Stand-in for the JW Player Android SDK's internals (not served here): the bus that hands the
// player of a stream to its listeners (nothing here hands one out).
package com.jwplayer.core.bus;

import playback.PlayerProxy;

import java.util.ArrayList;
import java.util.List;

public class EventBus {
    public interface Listener {
        void attachPlayer(PlayerProxy player);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
