// Stand-in for the JW Player Android SDK (not served here): the range of a live stream one can seek
// in, of which the copies read the end (the live edge) in seconds.
package com.jwplayer.live.dvr.model;

public class SeekRange {
    public final long end;

    public SeekRange(long end) {
        this.end = end;
    }
}
