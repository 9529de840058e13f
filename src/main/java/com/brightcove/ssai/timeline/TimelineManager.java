package com.brightcove.ssai.timeline;

import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.ad.AdBreak;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.ad.AdPodListener;
import com.brightcove.ssai.player.PlaybackListener;
import com.brightcove.ssai.timeline.ticker.TickerObserver;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Utility class for managing a timeline.
 *
 * @see Timeline
 */
public class TimelineManager implements TickerObserver, PlaybackListener {

    /**
     * Set of added {@link AdPodListener}s
     */
    private Set<AdPodListener> mAdPodListeners;

    /**
     * Current playhead position, including ad pods in milliseconds
     */
    private long mAbsolutePlayheadPositionMs;

    /**
     * Saves the AdPod
     */
    private AdPod mSavedAdPod;

    /**
     * Reference {@link Timeline} this TimelineManager delegates work to
     */
    private final Timeline mTimeline;

    /**
     * Used to save state that the ad pod is being played or not.
     */
    private boolean mIsPlayingAd;

    /**
     * The duration of the current content block.  If ads are playing, then AdBlock info is
     * combined.  NOTE: only makes sense for linear content.
     */
    private long mCurrentRelativeDuration;

    /**
     * The relative playhead position within the Timeline.  NOTE: only makes sense for linear
     * content.
     */
    private long mCurrentRelativePlayheadPosition;

    /**
     * Constructor assigns {@link Timeline} used by the {@link TimelineManager}
     *
     * @param timeline the {@link Timeline} to use with this new {@link TimelineManager} instance
     */
    public TimelineManager(Timeline timeline) {
        // LinkedHashSet notifies listeners in registration order and ignores a second registration
        // of the same listener. In that case add returns false.
        mAdPodListeners = new LinkedHashSet<>();
        mTimeline = timeline;
    }

    /**
     * Notifies listeners of ad pod ending.
     *
     * @param adPod the ending {@link AdPod}
     */
    private void onAdPodEnded(AdPod adPod) {
        // Listeners run on the caller's thread. A listener that adds or removes listeners during
        // this loop makes the LinkedHashSet iterator throw ConcurrentModificationException.
        for (AdPodListener listener : mAdPodListeners) {
            listener.onAdPodEnded(adPod);
        }
    }

    /**
     * Notifies listeners of ad pod starting.
     *
     * @param adPod the starting {@link AdPod}
     */
    private void onAdPodStarted(AdPod adPod) {
        for (AdPodListener listener : mAdPodListeners) {
            listener.onAdPodStarted(adPod);
        }
    }

    /**
     * Updates the current ad state to the boolean value specified.  NOTE: that
     * <code>isPlayingAd</code> is compared to mIsPlayingAd and only when these are different will
     * any state change occur.  This state is used to signal to listeners that ads have been started
     * or stopped on the {@link Timeline}.
     *
     * @param isPlayingAd the new ad state on mIsPlayingAd
     */
    private void updateAdState(boolean isPlayingAd) {

        // Events fire only on a change of state, so a run of ticks inside one pod produces exactly
        // one start and one end.
        if (mIsPlayingAd != isPlayingAd) {

            mIsPlayingAd = isPlayingAd;

            if (mIsPlayingAd) {
                // The lookup uses the playhead already stored for this tick, so the position must
                // be assigned before this method is called.
                mSavedAdPod = mTimeline.getAdPodAt(mAbsolutePlayheadPositionMs);
                onAdPodStarted(mSavedAdPod);
            } else {
                // The pod saved at start is reported here because the playhead has already left it
                // by now. It is null if the start lookup found no pod.
                onAdPodEnded(mSavedAdPod);
                mSavedAdPod = null;
            }
        }
    }

    /**
     * Adds an {@link AdPodListener} to the internal list
     *
     * @param adPodListener the interested object
     * @return true if the element was added, false otherwise
     */
    public boolean addAdPodListener(AdPodListener adPodListener) {
        return mAdPodListeners.add(adPodListener);
    }

    /**
     * Returns the media content length in milliseconds, not including any advertisement time.
     *
     * @return the media content length in milliseconds, not including any advertisement time
     */
    public long getContentLength() {
        return mTimeline.getContentLength();
    }

    /**
     * Returns the latest playhead position. If playing Ad, this is absolute position
     * (content duration plus ad duration).
     *
     * @return the latest playhead position, in milliseconds
     */
    public long getCurrentAbsolutePlayheadPosition() {
        return mAbsolutePlayheadPositionMs;
    }

    /**
     * Returns the current relative timeline duration.   This attribute is useful for determining the
     * current duration of the Timeline for content which has ads being played .  When no ads are
     * playing this means the same thing as {@link TimelineManager#getContentLength()} however when
     * ads are playing then this is only the duration of the current ad pod.
     *
     * @return the duration of the current timeline block.
     */
    public long getCurrentRelativeDuration() {
        return mCurrentRelativeDuration;
    }

    /**
     * Returns the current relative timeline playhead position.  This attribute is useful for
     * determining the current playhead position of the Timeline for content which has ads being
     * played.
     *
     * @return the playhead position inside of the current timeline block.
     */
    public long getCurrentRelativePlayheadPosition() {
        return mCurrentRelativePlayheadPosition;
    }

    /**
     * Returns the currently playing {@link Ad}, returns <code>null</code> when no {@link Ad} or
     * {@link Ad} is available on the specific playhead position.
     *
     * @return the {@link Ad} at the given playhead position
     */
    public Ad getPlayingAd() {

        Ad ad = null;

        // This is looked up again on every call from the last accepted playhead. Nothing is
        // cached.
        AdPod adPod = getPlayingAdPod();

        if (adPod != null) {
            AdBreak adBreak = adPod.getAdBreakAt(mAbsolutePlayheadPositionMs);

            if (adBreak != null) {
                ad = adBreak.getAdAt(mAbsolutePlayheadPositionMs);
            }
        }

        return ad;
    }

    /**
     * Returns the currently playing {@link AdPod}, returns <code>null</code> when no {@link AdPod}
     * is available on the specific playhead position.
     *
     * @return the {@link AdPod} at the given playhead position
     */
    public AdPod getPlayingAdPod() {
        return mTimeline.getAdPodAt(mAbsolutePlayheadPositionMs);
    }

    /**
     * Returns the {@link Timeline} used by this {@link TimelineManager} instance.
     *
     * @return the {@link Timeline} used by this {@link TimelineManager} instance
     */
    public Timeline getTimeline() {
        return mTimeline;
    }

    /**
     * Returns total media length in milliseconds, including advertisement time. NOTE: if the
     * {@link Timeline} is still buildi, this number will change.
     *
     * @return total media length in milliseconds, including advertisement time
     */
    public long getTotalLength() {
        return mTimeline.getTotalLength();
    }

    /**
     * To know whether an {@link AdPod} was played for the last {@link TimelineManager#onTick(long,
     * long)} update.
     *
     * @return true if an {@link AdPod} was played for the last {@link TimelineManager#onTick(long,
     * long)} update
     */
    public boolean isPlayingAd() {
        return mIsPlayingAd;
    }

    @Override
    public void onComplete(long absolutePlayheadPositionMs) {
        // Forces the ad state off. onAdPodEnded fires only if an ad was marked as playing.
        updateAdState(false);
    }

    @Override
    @SuppressWarnings("unused")
    public void onPause(long absolutePlayheadPositionMs) {
        // Not used for now
    }

    @Override
    @SuppressWarnings("unused")
    public void onPlay(long absolutePlayheadPositionMs) {
        // Not used for now
    }

    @Override
    public void onTick(long previousAbsolutePlayheadPositionMs, long currentAbsolutePlayheadPositionMs) {

        // A tick past the total length is dropped entirely, so the stored playhead, ad state and
        // relative values keep the last accepted tick. A position equal to the total length is
        // accepted. A dynamic timeline can grow, so later ticks may pass this check again.
        if (currentAbsolutePlayheadPositionMs > mTimeline.getTotalLength()) {
            return;
        }

        // This must be stored before updateAdState, which reads it to find the starting pod.
        mAbsolutePlayheadPositionMs = currentAbsolutePlayheadPositionMs;

        if (currentAbsolutePlayheadPositionMs > mTimeline.getTotalLength()) {
            mAbsolutePlayheadPositionMs = mTimeline.getTotalLength() - 1;
        }

        // Listeners are notified before the relative duration and position are recomputed. During
        // onAdPodStarted or onAdPodEnded, the getters still return the previous tick's values.
        boolean isPlayingAd = mTimeline.isPlayingAd(mAbsolutePlayheadPositionMs);
        updateAdState(isPlayingAd);

        long currentRelativeDuration;
        if (isPlayingAd) {
            AdPod adPod = mTimeline.getAdPodAt(mAbsolutePlayheadPositionMs);
            // If the timeline reports an ad but has no pod at this position, the duration is 0
            // rather than a thrown exception.
            currentRelativeDuration = adPod != null ? adPod.getDuration() : 0L;
        } else {
            // Outside ads this is the content length only, never the total length with ads.
            currentRelativeDuration = mTimeline.getContentLength();
        }

        long currentRelativePlayheadPosition = mTimeline.getRelativePlayheadPosition(mAbsolutePlayheadPositionMs);

        mCurrentRelativeDuration = currentRelativeDuration;
        mCurrentRelativePlayheadPosition = currentRelativePlayheadPosition;
    }

    /**
     * Removes the specific {@link AdPodListener} form the internal list.
     *
     * @param adPodListener the object to remove
     * @return true if the object was removed.
     */
    public boolean removeAdPodListener(AdPodListener adPodListener) {
        return mAdPodListeners.remove(adPodListener);
    }

    /**
     * Removes all {@link AdPodListener}s from the internal list.
     */
    public void removeAllAdPodListeners() {
        mAdPodListeners.clear();
    }

    /**
     * Resets the {@link TimelineManager} to its initialized state.
     */
    public void reset() {
        // Reset fires no onAdPodEnded even if an ad was playing, and it leaves the Timeline itself
        // untouched. Listeners are dropped and must register again.
        mAbsolutePlayheadPositionMs = 0L;
        mIsPlayingAd = false;
        mCurrentRelativeDuration = 0L;
        mCurrentRelativePlayheadPosition = 0L;
        mSavedAdPod = null;
        removeAllAdPodListeners();
    }

}
