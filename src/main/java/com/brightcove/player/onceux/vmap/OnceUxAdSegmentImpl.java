package com.brightcove.player.onceux.vmap;

import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.player.onceux.OnceUxAdSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for grouped ad breaks, to represent a contiguous ad segment that will be defined at runtime in the stitched timeline.
 */
public class OnceUxAdSegmentImpl implements OnceUxAdSegment {

    @SuppressWarnings("unused")
    private final String TAG = getClass().getSimpleName();

    private List<AdBreak> adWrappers;
    private int contentPosition;
    private int duration;

    /**
     * Constructor that takes a {@link List} of {@link AdBreak} objects.
     *
     * @param adBreaks a list of AdBreak objects.
     */
    public OnceUxAdSegmentImpl(List<AdBreak> adBreaks) {
        // A null list becomes an empty one, so getAdWrappers() never returns null and the duration
        // sum has a list to walk.
        this.adWrappers = adBreaks != null ? adBreaks : new ArrayList<AdBreak>();
        // The segment's position is the first break's offset. TimelineImpl groups breaks by
        // offset, so all breaks in one segment share it. A null or empty list gives 0.
        this.contentPosition = adBreaks != null && adBreaks.size() > 0
                ? adBreaks.get(0).getTimeOffsetAsPosition()
                : 0;
        // This must run after adWrappers is assigned, because the sum iterates that field.
        this.duration = getAccumulatedDuration();
    }

    @Override
    public List<AdBreak> getAdWrappers() {
        return adWrappers;
    }

    @Override
    public int getContentPosition() {
        return contentPosition;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * A helper to calculate the total runtime of the grouped ad breaks.
     *
     * @return the total duration of the ad breaks.
     */
    private int getAccumulatedDuration() {
        // Breaks play back to back, so the segment's length is the plain sum, e.g. 15000 + 10000 =
        // 25000.
        int accumulator = 0;

        for(AdBreak adBreak : adWrappers) {
            accumulator += adBreak.getDuration();
        }

        return accumulator;
    }

}
