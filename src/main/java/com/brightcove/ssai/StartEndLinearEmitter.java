package com.brightcove.ssai;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.util.Objects;
import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.timeline.ticker.TickerObserver;
import com.brightcove.ssai.tracking.timed.Triggers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This component takes a timeline and the EventEmitter of the Brightcove SDK and
 * emits start and end events for linear ads.
 */
@Emits(events = { "adStarted",
                  "adCompleted",
                  "startLinear",
                  "endLinear" })
@ListensFor(events = { })
class StartEndLinearEmitter extends AbstractComponent {

    private final EventEmitter mEventEmitter;
    private final Timeline mTimeline;
    private final StartLinearTickerObserver mStartLinearTickerObserver;
    private final EndLinearTickerObserver mEndLinearTickerObserver;
    // Same pairing rule as the other emitters, but only ads whose isLinear() is true count.
    private AtomicBoolean mIsInLinear = new AtomicBoolean(false);

    /**
     * Constructs the component.
     *
     * @param eventEmitter the event emitter.
     * @param timeline the timeline.
     */
    private StartEndLinearEmitter(EventEmitter eventEmitter, Timeline timeline) {
        super(eventEmitter, StartEndLinearEmitter.class);
        mEventEmitter = eventEmitter;
        mTimeline = timeline;
        mStartLinearTickerObserver = new StartLinearTickerObserver();
        mEndLinearTickerObserver = new EndLinearTickerObserver();
    }

    /**
     * Creates a component.
     *
     * @param eventEmitter an instance of EventEmitter.
     * @param timeline an instance of Timeline.
     * @return a created object.
     */
    static StartEndLinearEmitter create(EventEmitter eventEmitter, Timeline timeline) {
        Objects.requireNonNull(eventEmitter, "EventEmitter cannot be null");
        Objects.requireNonNull(timeline, "Timeline cannot be null");
        return new StartEndLinearEmitter(eventEmitter, timeline);
    }

    /**
     * Returns true if a linear ad is playing, false otherwise.
     * @return true if a linear ad is playing, false otherwise.
     */
    private boolean isInLinear() {
        return mIsInLinear.get();
    }

    /**
     * Gets an observer responsible for OnTick.
     *
     * @return the observer.
     */
    public EndLinearTickerObserver getEndLinearTickerObserver() {
        return mEndLinearTickerObserver;
    }

    /**
     * Gets an observer responsible for OnTick.
     *
     * @return the observer.
     */
    public StartLinearTickerObserver getStartLinearTickerObserver() {
        return mStartLinearTickerObserver;
    }

    /**
     * Observer calling onTick being ticker observer and emits a EventTypes for end linear event.
     */
    class EndLinearTickerObserver implements TickerObserver {

        /**
         * Private, so only the outer class creates instances, even though the type is exposed by
         * getEndLinearTickerObserver.
         */
        private EndLinearTickerObserver() {}

        /**
         * Emits end linear event.
         *
         * @param position the absolute position.
         */
        private void emitEnd(long position) {
            AdPod adPod = mTimeline.getAdPodAt(position);
            if (adPod != null) {
                Ad ad = adPod.getAdAt(position);
                if (ad != null && ad.isLinear()) {
                    Map<String, Object> endLinearData = new HashMap<>();
                    endLinearData.put("adId", ad.getId());
                    endLinearData.put("adTitle", ad.getTitle());
                    endLinearData.put("vastLinear", ad.getRawCreative());
                    // The cast narrows the long to int, so an end position above Integer.MAX_VALUE
                    // wraps.
                    endLinearData.put("stitchedPosition", (int) ad
                            .getAbsoluteEndPosition());
                    // One map instance goes to both events, so a change made by an endLinear
                    // listener is seen by adCompleted listeners.
                    mEventEmitter.emit("endLinear", endLinearData);
                    mEventEmitter.emit("adCompleted", endLinearData);
                }
            }
        }

        /**
         * Returns true if given position defines the end of the last post roll.
         *
         * @param position the absolute position.
         * @return true if the given position defines the end of the last post roll. Otherwise, false is returned.
         */
        private boolean isEndOfLastPostRoll(long position) {
            AdPod adPodAt = mTimeline.getAdPodAt(position);
            if (adPodAt != null) {
                Ad adAt = adPodAt.getAdAt(position);
                if (adAt != null && adAt.isLinear()) {
                    // True only while a linear ad still resolves at the position and the position
                    // has reached its end. For example, with an end of 30000 it matches at 30000
                    // but not at 29999.
                    return position >= adAt.getAbsoluteEndPosition();
                }
            }
            return false;
        }

        /**
         * Returns if the transition to content has occurred.
         *
         * @param current the position in the past.
         * @param next the later position.
         *
         * @return if the transition to the content has occurred.
         */
        private boolean isTransitionToContent(long current, long next) {
            AdPod adPod = mTimeline.getAdPodAt(current);
            if (adPod != null) {
                Ad adAt = adPod.getAdAt(current);
                if (adAt != null && adAt.isLinear()) {
                    // Only a linear ad at current can end here; non-linear ads never match.
                    return Triggers.isValueInBetween(adAt.getAbsoluteEndPosition(),
                            current, next)
                            || (mTimeline.isPlayingAd(current)
                            && !mTimeline.isPlayingAd(next));
                }
            }
            return false;
        }

        /**
         * Returns if the transition to a new linear ad has occurred.
         *
         * @param current the position in the past.
         * @param next the later position.
         *
         * @return if the transition to a new linear ad has occurred.
         */
        private boolean isTransitionToLinear(long current, long next) {
            AdPod adPodAtCurrent = mTimeline.getAdPodAt(current);
            AdPod adPodAtLater = mTimeline.getAdPodAt(next);
            if (adPodAtCurrent != null && adPodAtLater != null) {
                Ad adAtCurrent = adPodAtCurrent.getAdAt(current);
                Ad adAtLater = adPodAtLater.getAdAt(next);
                if (adAtCurrent != null && adAtLater != null
                    && adAtCurrent.isLinear() && adAtLater.isLinear()) {
                    // A move from a linear to a non-linear ad does not match here. It ends the
                    // linear ad only through isTransitionToContent.
                    return adAtCurrent.getAbsoluteStartPosition()
                            != adAtLater.getAbsoluteStartPosition();
                }
            }
            return false;
        }

        @Override
        public void onTick(long current, long next) {
            if (isTransitionToContent(current, next)
                    || isTransitionToLinear(current, next)
                    || isEndOfLastPostRoll(next)) {
                // The flag is cleared even when emitEnd finds no linear ad at current and emits
                // nothing.
                if (isInLinear()) {
                    // Resolved at current, which is still inside the ad being left. At next the
                    // timeline may resolve content or the following ad.
                    emitEnd(current);
                    mIsInLinear.set(false);
                }
            }
        }
    }

    /**
     * Observer calling onTick being ticker observer and emits a EventTypes for start linear event.
     */
    class StartLinearTickerObserver implements TickerObserver {

        private StartLinearTickerObserver() {}

        /**
         * Emits start linear event.
         *
         * @param position the absolute position.
         */
        private void emitStart(long position) {
            AdPod adPod = mTimeline.getAdPodAt(position);
            if (adPod != null) {
                Ad ad = adPod.getAdAt(position);
                if (ad != null && ad.isLinear()) {
                    Map<String, Object> startLinearData = new HashMap<>();
                    startLinearData.put("adId", ad.getId());
                    startLinearData.put("adTitle", ad.getTitle());
                    startLinearData.put("vastLinear", ad.getRawCreative());
                    startLinearData.put("stitchedPosition", (int) ad
                            .getAbsoluteStartPosition());
                    // adStarted comes before startLinear, matching endLinear then adCompleted on
                    // the way out. Both get the same map instance.
                    mEventEmitter.emit("adStarted", startLinearData);
                    mEventEmitter.emit("startLinear", startLinearData);
                }
            }
        }

        /**
         * Returns true if start linear event conditions are met.
         *
         * @param current the position in the past.
         * @param next the later position.
         *
         * @return true if start linear event conditions are met.
         */
        private boolean isStartingLinear(long current, long next) {
            // The middle case covers joining or seeking into a linear ad without crossing its
            // start. The flag keeps it from firing on every tick.
            return (startingLinearFromBeginning(current, next) || startingLinearFromMiddle(next))
                && !isInLinear();
        }

        /**
         * Returns if start linear event must be fired at the beginning.
         *
         * @param current the position in the past.
         * @param next the later position.
         *
         * @return if start linear event must be fired at the beginning.
         */
        private boolean startingLinearFromBeginning(long current, long next) {
            AdPod adPodContent = mTimeline.getAdPodAt(next);
            if (adPodContent != null) {
                Ad adAt = adPodContent.getAdAt(next);
                if (adAt != null && adAt.isLinear()) {
                    return Triggers.isValueInBetween(adAt.getAbsoluteStartPosition(),
                            current, next);
                }
            }
            return false;
        }

        /**
         * Returns if start linear event must be fired at the middle.
         *
         * @param next the later position.
         *
         * @return if start linear event must be fired at the middle.
         */
        private boolean startingLinearFromMiddle(long next) {
            AdPod adPodAt = mTimeline.getAdPodAt(next);
            if (adPodAt != null) {
                Ad adAt = adPodAt.getAdAt(next);
                // The pod, the ad and isPlayingAd must all agree on next before a middle start
                // counts.
                return mTimeline.isPlayingAd(next) && adAt != null && adAt.isLinear();
            }
            return false;
        }

        @Override
        public void onTick(long current, long next) {
            if (isStartingLinear(current, next)) {
                // Resolved at next, the first position inside the new ad, since at current the
                // playhead may still be in content.
                emitStart(next);
                mIsInLinear.set(true);
            }
        }
    }
}
