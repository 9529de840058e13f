package com.brightcove.ssai.timeline.block;

import com.brightcove.ssai.ad.AdPod;

/**
 * A {@link TimelineBlock} is part of a {@link com.brightcove.ssai.timeline.Timeline}. It can represent
 * either content or an ad.
 */
public interface TimelineBlock {

    /**
     * @return The absolute offset of the block within the Timeline
     */
    long getAbsoluteOffset();

    /**
     * @return The associated {@link AdPod}
     */
    AdPod getAdPod();

    /**
     * @return The duration of the Timeline block in milliseconds
     */
    long getDuration();

    /**
     * @return The relative offset of the block within the Timeline
     */
    long getRelativeOffset();

    /**
     * @return Tells whether the {@link TimelineBlock} instance represents an ad
     */
    boolean isAd();

    /**
     * @return Tells whether the {@link TimelineBlock} instance is dynamic
     */
    boolean isDynamic();

    /**
     * Sets a new value for the absolute offset of the {@link TimelineBlock} only if it is dynamic.
     *
     * @param absoluteOffsetMs The new absolute offset
     */
    void updateAbsoluteOffset(long absoluteOffsetMs);

    /**
     * Updates the {@link TimelineBlock} {@link AdPod} if the instance is dynamic.
     *
     * @param adPod the {@link AdPod} to replace the existing on in this {@link TimelineBlock}
     */
    void updateAdPod(AdPod adPod);

    /**
     * Sets a new value for the duration of the {@link TimelineBlock} only if it is dynamic.
     *
     * @param durationMs The new duration
     */
    void updateDuration(long durationMs);

    /**
     * Sets a new value for the relative offset of the {@link TimelineBlock} only if it is dynamic.
     *
     * @param relativeOffsetMs The new offset from the previous {@link TimelineBlock}
     */
    void updateRelativeOffset(long relativeOffsetMs);
}
