// Stand-in for the JW Player Android SDK (not served here): a live stream's new seek range.
package com.jwplayer.live.dvr.events;

import com.jwplayer.live.dvr.model.SeekRange;

public class SeekRangeUpdate {
    public final SeekRange seekRange;

    public SeekRangeUpdate(SeekRange seekRange) {
        this.seekRange = seekRange;
    }
}
