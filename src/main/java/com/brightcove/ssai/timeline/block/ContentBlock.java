package com.brightcove.ssai.timeline.block;

import com.brightcove.ssai.ad.AdPod;

import blockutils.TimelineBlockUtils;

/**
 * Represents an instance of a content block of a {@link com.brightcove.ssai.timeline.Timeline}.
 */
public class ContentBlock implements TimelineBlock {

    /**
     * Indicates the absolute start of the block within the Timeline.
     */
    private long mAbsoluteOffsetMs;

    /**
     * The associated {@link AdPod}.  In the case of a Content block this is a simple place holder
     * but is here because the assumption of a TimelineBlock is that it is either an AdBlock or
     * Content block with an associated {@link com.brightcove.ssai.ad.AdPod}
     */
    private AdPod mAdPod;

    /**
     * The duration of this particular {@link com.brightcove.ssai.timeline.Timeline} block in
     * milliseconds.
     */
    private long mDurationMs;

    /**
     * Indicates whether the block is dynamic, in which case its properties may change.
     */
    private boolean mIsDynamic;

    /**
     * Indicates the timeline start relative to the current player timeline.
     */
    private long mRelativeOffsetMs;

    /**
     * @param durationMs
     * @param absoluteOffsetMs
     * @param offsetMs
     * @param adPod
     * @param isDynamic
     */
    private ContentBlock(long durationMs, long absoluteOffsetMs, long offsetMs,
                         AdPod adPod, boolean isDynamic) {
        // Private, so blocks are only built through the factories below. No value is
        // range-checked.
        mDurationMs = durationMs;
        mAbsoluteOffsetMs = absoluteOffsetMs;
        mRelativeOffsetMs = offsetMs;
        mIsDynamic = isDynamic;
        mAdPod = adPod;
    }

    /**
     * Creates an instance of {@link com.brightcove.ssai.timeline.block.ContentBlock} class
     * indicating <code>durationMs</code> which is the duration of the block in milliseconds,
     * <code>absoluteOffsetMs</code> which is the absolute start of the block within the
     * {@link com.brightcove.ssai.timeline.Timeline}, and, finally, <code>offsetMs</code>
     * which is the offset of the block within the {@link com.brightcove.ssai.timeline.Timeline},
     * indicating it is not dynamic.
     *
     * @param durationMs       the duration of the block in milliseconds
     * @param absoluteOffsetMs the absolute offset of the block within the Timeline
     * @param offsetMs         The offset of the block within the Timeline
     * @return The newly created {@link com.brightcove.ssai.timeline.block.ContentBlock} instance
     */
    public static ContentBlock create(long durationMs,
                                      long absoluteOffsetMs,
                                      long offsetMs) {
        // Each block built here gets its own placeholder pod from AdPod.create(-1L), so getAdPod
        // never returns null for it.
        return new ContentBlock(durationMs, absoluteOffsetMs, offsetMs,
                AdPod.create(-1L), false);
    }

    /**
     * Creates a non-dynamic instance of {@link com.brightcove.ssai.timeline.block.ContentBlock}
     * with the given associated {@link AdPod}.
     *
     * @param durationMs       the duration of the block in milliseconds
     * @param absoluteOffsetMs the absolute offset of the block within the Timeline
     * @param offsetMs         The offset of the block within the Timeline
     * @param adPod            the associated {@link AdPod}
     * @return The newly created {@link com.brightcove.ssai.timeline.block.ContentBlock} instance
     */
    public static ContentBlock create(long durationMs,
                                      long absoluteOffsetMs,
                                      long offsetMs,
                                      AdPod adPod) {
        // The given pod is stored as-is. It is not null-checked here.
        return new ContentBlock(durationMs, absoluteOffsetMs, offsetMs, adPod, false);
    }

    /**
     * Creates an instance of {@link com.brightcove.ssai.timeline.block.ContentBlock} that
     * indicates it is dynamic and thus should be observed for changes, including in
     * <code>durationMs</code>, <code>absoluteOffsetMs</code>, and <code>offsetMs</code>.
     *
     * @return The newly created {@link com.brightcove.ssai.timeline.block.ContentBlock} indicating
     *         it is dynamic
     */
    public static ContentBlock createDynamicBlock() {
        // The dynamic block starts with zero duration and zero offsets. Real values arrive later
        // through the update methods, which only take effect because the dynamic flag is true.
        return new ContentBlock(0, 0, 0, AdPod.create(-1L), true);
    }

    @Override
    public long getAbsoluteOffset() {
        return mAbsoluteOffsetMs;
    }

    @Override
    public AdPod getAdPod() {
        return mAdPod;
    }

    /**
     * @return The duration of the Timeline block in milliseconds
     */
    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public long getRelativeOffset() {
        return mRelativeOffsetMs;
    }

    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public boolean isDynamic() {
        return mIsDynamic;
    }

    @Override
    public void updateAbsoluteOffset(long absoluteOffsetMs) {

        // A static block keeps its construction values. Updates to it are silently ignored, with
        // no error.
        if (mIsDynamic) {
            mAbsoluteOffsetMs = absoluteOffsetMs;
        }
    }

    @Override
    public void updateAdPod(AdPod adPod) {
        TimelineBlockUtils.updateAdPod(this, adPod);
    }

    @Override
    public void updateDuration(long durationMs) {

        // The same rule applies here: only a dynamic block accepts a new duration.
        if (mIsDynamic) {
            mDurationMs = durationMs;
        }
    }

    @Override
    public void updateRelativeOffset(long relativeOffsetMs) {
        // The same rule applies here: only a dynamic block accepts a new relative offset.
        if (mIsDynamic) {
            mRelativeOffsetMs = relativeOffsetMs;
        }
    }

    @Override
    public String toString() {
        return "ContentBlock{" +
                "mAdPod=" + mAdPod +
                ", mDurationMs=" + mDurationMs +
                ", mAbsoluteOffsetMs=" + mAbsoluteOffsetMs +
                ", mRelativeOffsetMs=" + mRelativeOffsetMs +
                ", mIsDynamic=" + mIsDynamic +
                ", isAd=" + isAd() +
                '}';
    }
}
