package com.brightcove.ssai;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.util.Objects;
import com.brightcove.ssai.ad.AdBreak;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.timeline.ticker.TickerObserver;
import com.brightcove.ssai.tracking.timed.Triggers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This component takes a timeline and the EventEmitter of the Brightcove SDK and
 * emits StartAdBreak and EndAdBreak events.
 */
@Emits(events = { "startAdBreak",
                  "endAdBreak" })
@ListensFor(events = { })
class StartEndAdBreakEmitter extends AbstractComponent {

    private final EventEmitter mEventEmitter;
    private final Timeline mTimeline;
    private final StartAdBreakTickerObserver mStartAdBreakTickerObserver;
    private final EndAdBreakTickerObserver mEndAdBreakTickerObserver;
    // Shared by both observers. startAdBreak fires only while it is false and endAdBreak only
    // while it is true, so each break gives one start/end pair even though the detection checks
    // stay true for many ticks.
    private AtomicBoolean mIsInAdBreak = new AtomicBoolean(false);

    /**
     * Constructs the component.
     *
     * @param eventEmitter the event emitter.
     * @param timeline the timeline.
     */
    private StartEndAdBreakEmitter(EventEmitter eventEmitter, Timeline timeline) {
        super(eventEmitter, StartEndAdBreakEmitter.class);
        mEventEmitter = eventEmitter;
        mTimeline = timeline;
        // Both observers read and write the same flag. With back-to-back breaks, the next start is
        // seen only after the end observer has cleared the flag, so the ticker's call order
        // decides whether that happens on the same tick.
        mStartAdBreakTickerObserver = new StartAdBreakTickerObserver();
        mEndAdBreakTickerObserver = new EndAdBreakTickerObserver();
    }

    /**
     * Creates a component.
     *
     * @param eventEmitter an instance of EventEmitter.
     * @param timeline an instance of Timeline.
     * @return a created object.
     */
    static StartEndAdBreakEmitter create(EventEmitter eventEmitter, Timeline timeline) {
        Objects.requireNonNull(eventEmitter, "EventEmitter cannot be null");
        Objects.requireNonNull(timeline, "Timeline cannot be null");
        return new StartEndAdBreakEmitter(eventEmitter, timeline);
    }

    /**
     * Returns true if an ad break is playing, false otherwise.
     * @return true if an ad break is playing, false otherwise.
     */
    private boolean isInAdBreak() {
        return mIsInAdBreak.get();
    }

    /**
     * Gets an observer responsible for OnTick.
     *
     * @return the observer.
     */
    public TickerObserver getEndAdBreakTickerObserver() {
        return mEndAdBreakTickerObserver;
    }

    /**
     * Gets an observer responsible for OnTick.
     *
     * @return the observer.
     */
    public TickerObserver getStartAdBreakTickerObserver() {
        return mStartAdBreakTickerObserver;
    }

    /**
     * Observer calling onTick being ticker observer and emits an end ad break event.
     */
    private class EndAdBreakTickerObserver implements TickerObserver {

        /**
         * Returns true if a given absolute position defines an end of the last post roll.
         * Otherwise, false is returned.
         *
         * @param position the specified position.
         * @return if the given position defines the end of the last post-roll.
         */
        private boolean isEndOfLastPostRoll(long position) {
            AdPod adPodAt = mTimeline.getAdPodAt(position);
            if (adPodAt != null) {
                AdBreak adBreakAt = adPodAt.getAdBreakAt(position);
                if (adBreakAt != null) {
                    // True only while the timeline still resolves a break at the position and the
                    // position has reached that break's end. For example, a break ending at 30000
                    // matches at 30000 but not at 29999.
                    return position >= adBreakAt.getAbsoluteEndPosition();
                }
            }
            return false;
        }

        /**
         * Returns if the current ad break is ending.
         *
         * @param currentPosition the current position.
         * @param nextPosition the following position.
         *
         * @return if the ad break is ending.
         */
        private boolean isEndingAdBreak(long currentPosition, long nextPosition) {
            // Any one of the three transitions ends the break, but only if a start was emitted
            // before.
            return (isTransitionToContent(currentPosition, nextPosition)
                    || isTransitionToAdBreak(currentPosition, nextPosition)
                    || isEndOfLastPostRoll(nextPosition))
                    && isInAdBreak();
        }

        /**
         * Returns if the transition to a new ad break at the later position has occurred.
         *
         * @param currentPosition the position in the past.
         * @param nextPosition the later position.
         *
         * @return if the transition has occurred.
         */
        private boolean isTransitionToAdBreak(long currentPosition, long nextPosition) {
            boolean hasTransition = false;
            AdPod adPodAtCurrent = mTimeline.getAdPodAt(currentPosition);
            AdPod adPodAtLater = mTimeline.getAdPodAt(nextPosition);
            if (adPodAtCurrent != null && adPodAtLater != null) {
                AdBreak adBreakAtCurrent = adPodAtCurrent.getAdBreakAt(currentPosition);
                AdBreak adBreakAtLater = adPodAtLater.getAdBreakAt(nextPosition);
                if (adBreakAtCurrent != null && adBreakAtLater != null) {
                    // Breaks are told apart by start position. Current in a break starting at
                    // 10000 and next in one starting at 40000 counts as a transition, while two
                    // breaks with the same start count as one.
                    hasTransition = adBreakAtCurrent.getAbsoluteStartPosition() !=
                                adBreakAtLater.getAbsoluteStartPosition();
                }
            }
            return hasTransition;
        }

        /**
         * Returns if the transition to the content (from an ad pod) has occurred.
         *
         * @param currentPosition the position in the past.
         * @param nextPosition the later position.
         *
         * @return if the transition has occurred.
         */
        private boolean isTransitionToContent(long currentPosition, long nextPosition) {
            boolean hasFinished = false;
            AdPod adPod = mTimeline.getAdPodAt(currentPosition);
            if (adPod != null) {
                AdBreak adBreakAt = adPod.getAdBreakAt(currentPosition);
                if (adBreakAt != null) {
                    // The first test catches the break end falling inside the tick interval. The
                    // second catches leaving ad playback without crossing the end, such as a seek
                    // out of the break.
                    hasFinished = Triggers.isValueInBetween(adBreakAt.getAbsoluteEndPosition(),
                            currentPosition, nextPosition)
                            || ( mTimeline.isPlayingAd(currentPosition)
                            && !mTimeline.isPlayingAd(nextPosition));
                }
            }
            return hasFinished;
        }

        @Override
        public void onTick(long currentPosition, long nextPosition) {
            if (isEndingAdBreak(currentPosition, nextPosition)) {
                mEventEmitter.emit("endAdBreak");
                // Clearing the flag here lets the start observer emit for a following break.
                mIsInAdBreak.set(false);
            }
        }
    }

    /**
     * Observer calling onTick being ticker observer and emits a start ad break event.
     */
    private class StartAdBreakTickerObserver implements TickerObserver {

        /**
         * Checks whether the transition from a content to a new specific ad break has occurred.
         *
         * @param currentPosition the current position.
         * @param nextPosition the next position.
         * @return if the transition from the content to a new ad break has occurred.
         */
        private boolean isStartingAdBreak(long currentPosition, long nextPosition) {
            // The middle case covers playback that begins or seeks inside a break without crossing
            // its start. Without the flag check it would emit startAdBreak on every tick inside
            // the break.
            return (startingAdBreakFromBeginning(currentPosition, nextPosition)
                    || startingAdBreakFromMiddle(nextPosition))
                    && !isInAdBreak();
        }

        /**
         * Checks whether a transition from the content to an ad break has occurred.
         *
         * @param currentPosition the current position.
         * @param nextPosition the next position.
         *
         * @return if the transition from content to an ad break has occurred.
         */
        private boolean startingAdBreakFromBeginning(long currentPosition, long nextPosition) {
            AdPod adPodContent = mTimeline.getAdPodAt(nextPosition);
            if (adPodContent != null) {
                AdBreak adBreakAt = adPodContent.getAdBreakAt(nextPosition);
                if (adBreakAt != null) {
                    // Only the break resolved at next is checked, so a tick that passes a break
                    // start but lands in content does not count.
                    return Triggers.isValueInBetween(adBreakAt.getAbsoluteStartPosition(),
                            currentPosition, nextPosition);
                }
            }
            return false;
        }

        /**
         * Checks whether starting playback of the current stream in the middle of an ad.
         *
         * @param nextPosition the next position.
         *
         * @return if it is a playback of the middle of an ad.
         */
        private boolean startingAdBreakFromMiddle(long nextPosition) {
            return mTimeline.isPlayingAd(nextPosition);
        }

        @Override
        public void onTick(long currentPosition, long nextPosition) {
            if (isStartingAdBreak(currentPosition, nextPosition)) {
                mEventEmitter.emit("startAdBreak");
                mIsInAdBreak.set(true);
            }
        }
    }
}
