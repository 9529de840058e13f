// Stand-in for the JW Player Android SDK (not served here): the topic of the live seek-range event
// on its internal event bus.
package com.jwplayer.live.dvr.events;

public enum SeekRangeTopic {
    SEEK_RANGE
}
