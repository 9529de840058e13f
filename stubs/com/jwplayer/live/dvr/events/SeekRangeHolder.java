// Stand-in for the JW Player Android SDK (not served here): the holder of a live stream's seek
// range and the listener told when it changes.
package com.jwplayer.live.dvr.events;

import com.jwplayer.pub.api.events.listeners.EventListener;

public interface SeekRangeHolder {
    interface SeekRangeListener extends EventListener {
        void onSeekRange(SeekRangeUpdate update);
    }
}
