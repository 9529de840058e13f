package com.brightcove.ssai.timeline.block;

import com.brightcove.player.util.Objects;
import com.brightcove.ssai.ad.AdPod;

import blockutils.TimelineBlockUtils;

/**
 * Ad block whose offsets and duration are read live from its AdPod, so replacing the pod changes
 * all three.
 */
public class AdBlock implements TimelineBlock {

    /**
     * The associated {@link AdPod}.
     */
    private AdPod mAdPod;

    /**
     * Indicates whether the block is dynamic, in which case its properties may change.
     */
    private final boolean mIsDynamic;

    /**
     * Constructor creating an {@link AdBlock} instance indicating whether
     * it is dynamic and thus should be observed for changes in playable content block.
     *
     * @param adPod The associated {@link AdPod}
     */
    public AdBlock(AdPod adPod) {
        this(adPod, false);
    }

    /**
     * Constructor creating an {@link AdBlock} instance indicating whether
     * it is dynamic and thus should be observed for changes.
     *
     * @param adPod     The associated {@link AdPod}
     * @param isDynamic Tells whether the {@link AdBlock} instance is dynamic
     */
    public AdBlock(AdPod adPod, boolean isDynamic) {
        // A null pod is rejected at construction, so the getters below can dereference mAdPod.
        mAdPod = Objects.requireNonNull(adPod, "AdPod must not be null");
        mIsDynamic = isDynamic;
    }

    @Override
    public long getAbsoluteOffset() {
        return mAdPod.getAbsoluteStartPosition();
    }

    @Override
    public AdPod getAdPod() {
        return mAdPod;
    }

    @Override
    public long getDuration() {
        return mAdPod.getDuration();
    }

    @Override
    public long getRelativeOffset() {
        return mAdPod.getRelativeStartPosition();
    }

    @Override
    public boolean isAd() {
        return true;
    }

    @Override
    public boolean isDynamic() {
        return mIsDynamic;
    }

    @Override
    public String toString() {
        return "AdBlock{" +
                "mAdPod=" + mAdPod +
                ", mDurationMs=" + getDuration() +
                ", mAbsoluteOffsetMs=" + getAbsoluteOffset() +
                ", mRelativeOffsetMs=" + getRelativeOffset() +
                ", mIsDynamic=" + isDynamic() +
                ", isAd=" + isAd() +
                '}';
    }

    @Override
    public void updateAbsoluteOffset(long absoluteOffsetMs) {
        TimelineBlockUtils.updateAbsoluteOffset(this, absoluteOffsetMs);
    }

    @Override
    public void updateAdPod(AdPod adPod) {
        // On a non-dynamic block the call is silently ignored. On a dynamic block the replacement
        // pod goes through the same null check as the constructor.
        if (mIsDynamic) {
            mAdPod = Objects.requireNonNull(adPod, "AdPod must not be null");
        }
    }

    @Override
    public void updateDuration(long durationMs) {
        TimelineBlockUtils.updateDuration(this, durationMs);
    }

    @Override
    public void updateRelativeOffset(long relativeOffsetMs) {
        TimelineBlockUtils.updateRelativeOffset(this, relativeOffsetMs);
    }
}
