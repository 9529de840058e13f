package com.brightcove.ssai.timeline;

import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.block.TimelineBlock;

import java.util.List;

/**
 * <p>
 * Represents a collection of {@link TimelineBlock}s that is used to map the playhead position on
 * a player timeline and the absolute playhead position.
 * </p>
 */
public interface Timeline {

    /**
     * Conversion factor of 1,000 between milliseconds and microseconds. For example, 2,500 ms
     * times this factor is 2,500,000 µs. As an interface field it is implicitly public, static and
     * final.
     */
    public static long MILLISECONDS_IN_MICROS = 1_000;

    /**
     * The type of Timeline.
     */
    enum Type {
        /**
         * Defines a Timeline which will never change once created
         */
        STATIC,
        /**
         * Defines a Timeline which will be updated over time as new /information comes in.  This
         * happens for dynamic interstitials and ad pods which are scheduled by using the null ad
         * type in the VMAP.  The absolute duration of the timeline may change as the content
         * duration will be extended to allow for the new ad time.
         */
        DYNAMIC;
    }

    /**
     * Computes the absolute playhead position based on the relative playhead position on the Player
     * timeline.
     *
     * @param relativePlayheadPositionMs relative playhead position, in ms, on Player timeline
     * @return the absolute playhead position, in ms
     */
    long getAbsolutePlayheadPosition(long relativePlayheadPositionMs);

    /**
     * Provides all of the ad marker positions based on the {@link TimelineBlock} collection.
     * The returned collection allows duplicates and is immutable.
     *
     * @return the collection of ad marker positions between in ms.
     */
    List<Long> getAdMarkerPositions();

    /**
     * Returns the {@link AdPod} associated with the absolute playhead position, assuming there is one.
     *
     * @param absolutePlayheadPositionMs absolute playhead position into the Timeline
     * @return the {@link AdPod} at the absolute playhead position on Timeline; null otherwise
     */
    AdPod getAdPodAt(long absolutePlayheadPositionMs);

    /**
     * Returns the collection of {@link AdPod} instances for this Timeline.  The collection allows
     * duplicates and adding and removing is possibly constant time.
     *
     * @return the {@link List} of {@link AdPod} objects
     */
    List<AdPod> getAdPods();

    /**
     * Access the content media length (absolute Timeline without ads).
     *
     * @return content duration, in ms
     */
    long getContentLength();

    /**
     * Computes the content playhead position based on the absolute playhead position.
     *
     * @param absolutePlayheadPositionMs absolute playhead position on absolute Timeline
     * @return the content playhead position
     */
    long getContentPlayheadPosition(long absolutePlayheadPositionMs);

    /**
     * Returns the relative playhead position on the player timeline based on absolute playhead position.
     * This method is the opposite case of {@link #getAbsolutePlayheadPosition(long)} method.
     *
     * @param absolutePlayheadPositionMs absolute playhead position
     * @return the relative playhead position on player Timeline
     */
    long getRelativePlayheadPosition(long absolutePlayheadPositionMs);

    /**
     * Returns the {@link TimelineBlock} at the location <code>absolutePlayheadPositionMs</code>
     *
     * @param absolutePlayheadPositionMs the location absolute playhead position for the specific
     *                                   {@link TimelineBlock}
     * @return the specific {@link TimelineBlock}
     */
    TimelineBlock getTimelineBlockAt(long absolutePlayheadPositionMs);

    /**
     * Access the content and ad length (absolute Timeline with ads).
     *
     * @return total duration, in ms
     */
    long getTotalLength();

    /**
     * Returns the {@link Timeline.Type} specifying whether the Timeline is changing over time.
     *
     * @return the {@link Timeline.Type} specifying whether the Timeline is dynamic
     */
    Type getType();

    /**
     * Determine whether there is an {@link AdPod} associated with the absolute playhead position.
     *
     * @param absolutePlayheadPositionMs absolute playhead position
     * @return true if there is an {@link AdPod} scheduled for the specific absolute playhead
     *         position, false otherwise
     */
    boolean isPlayingAd(long absolutePlayheadPositionMs);

    /**
     * Called when a timed {@link AdPod} was found.
     *
     * @param adPod timed {@link AdPod}
     */
    void notifyTimedAdPodFound(AdPod adPod);

    /**
     * Resets the {@link Timeline} to its initialized state.
     */
    void reset();

    /**
     * Updates the position of the playable window for media contained withing the Timeline.
     * After a video is initially load Player, the Player will report the playable window which
     * is where it is possible to "seek" or "play".
     *
     * @param startOfCurrentWindow the start of the playable window
     * @param durationOfCurrentWindow the duration of the playable window
     */
    void updatePlayableWindow(long startOfCurrentWindow, long durationOfCurrentWindow);
}
