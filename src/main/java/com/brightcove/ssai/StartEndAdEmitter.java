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
 * emits StartAd and EndAd events.
 */
@Emits(events = { "startAd",
                  "endAd" })
@ListensFor(events = { })
class StartEndAdEmitter extends AbstractComponent {

    private final EventEmitter mEventEmitter;
    private final Timeline mTimeline;
    private final StartAdTickerObserver mStartAdTickerObserver;
    private final EndAdTickerObserver mEndAdTickerObserver;
    // Pairs startAd with endAd. Start is reported only while this is false and end only while it
    // is true, so an ad that stays current across ticks is announced once.
    private AtomicBoolean mIsInAd = new AtomicBoolean(false);

    /**
     * Constructs the component.
     *
     * @param eventEmitter the event emitter.
     * @param timeline the timeline.
     */
    private StartEndAdEmitter(EventEmitter eventEmitter, Timeline timeline) {
        super(eventEmitter, StartEndAdEmitter.class);
        mEventEmitter = eventEmitter;
        mTimeline = timeline;
        mStartAdTickerObserver = new StartAdTickerObserver();
        mEndAdTickerObserver = new EndAdTickerObserver();
    }

    /**
     * Creates a component.
     *
     * @param eventEmitter an instance of EventEmitter.
     * @param timeline an instance of Timeline.
     * @return a created object.
     */
    static StartEndAdEmitter create(EventEmitter eventEmitter, Timeline timeline) {
        Objects.requireNonNull(eventEmitter, "EventEmitter cannot be null");
        Objects.requireNonNull(timeline, "Timeline cannot be null");
        return new StartEndAdEmitter(eventEmitter, timeline);
    }

    /**
     * Returns true if an ad is playing, false otherwise.
     * @return true if an ad is playing, false otherwise.
     */
    private boolean isInAd() {
        return mIsInAd.get();
    }

    /**
     * Gets an observer responsible for OnTick.
     *
     * @return the observer.
     */
    public TickerObserver getEndAdTickerObserver() {
        return mEndAdTickerObserver;
    }

    /**
     * Gets an observer responsible for OnTick.
     *
     * @return the observer.
     */
    public TickerObserver getStartAdTickerObserver() {
        return mStartAdTickerObserver;
    }

    /**
     * Observer calling onTick being ticker observer and emits an end ad event.
     */
    private class EndAdTickerObserver implements TickerObserver {

        /**
         * Checks whether an ad in the current AD POD is ending.
         *
         * @param current the current position.
         * @param next the next position.
         *
         * @return the ending ad object or null if no ad is ending.
         */
        private Ad isAdEnding(long current, long next) {
            // Gets the completed ad. Each conditions (checks) will retrieve a completed ad if any.
            Ad completedAd = Objects.firstNonNull(
                                isTransitionToContent(current, next),
                                isTransitionToAd(current, next),
                                isEndOfLastPostRoll(current, next)
                            );
            // Each check returns the ad resolved at current, so whichever one matches, the
            // reported ad is the one being left. A match is dropped unless startAd was emitted
            // first.
            if (completedAd != null) {
                return isInAd() ? completedAd : null;
            }
            return null;
        }

        /**
         * Checks whether an ad is ending at the given specific absolute position.
         *
         * @param current the current absolute position.
         * @param next the next absolute position.
         *
         * @return an ending Ad or <code>null</code> if no Ad is ending.
         */
        private Ad isEndOfLastPostRoll(long current, long next) {
            // First, get the ads at the current and the next positions.
            AdPod adPodAtCurrent = mTimeline.getAdPodAt(current);
            // The end test uses the ad resolved at next, but the result is the ad at current; both
            // are the same ad when the positions fall in one ad.
            AdPod adPodAtLater = mTimeline.getAdPodAt(next);
            if (adPodAtCurrent != null && adPodAtLater != null) {
                Ad adAtCurrent = adPodAtCurrent.getAdAt(current);
                Ad adAtLater = adPodAtLater.getAdAt(next);
                if (adAtCurrent != null && adAtLater != null) {
                    // For example, if next is 30000 and still resolves to an ad ending at 30000,
                    // this matches.
                    if (next >= adAtLater.getAbsoluteEndPosition()) {
                        return adAtCurrent;
                    }
                }
            }
            return null;
        }

        /**
         * Returns if the transition to a new ad at the later absolute position.
         *
         * @param current the absolute position in the past.
         * @param next the absolute position later.
         *
         * @return if the transition to a new ad at the later absolute position.
         */
        private Ad isTransitionToAd(long current, long next) {
            AdPod adPodAtCurrent = mTimeline.getAdPodAt(current);
            AdPod adPodAtLater = mTimeline.getAdPodAt(next);
            if (adPodAtCurrent != null && adPodAtLater != null) {
                Ad adAtCurrent = adPodAtCurrent.getAdAt(current);
                Ad adAtLater = adPodAtLater.getAdAt(next);
                if (adAtCurrent != null && adAtLater != null) {
                    // Ads are told apart by start position, so an equal start means the playhead
                    // is still in the same ad.
                    return adAtCurrent.getAbsoluteStartPosition() == adAtLater.getAbsoluteStartPosition()
                            ? null : adAtCurrent;
                }
            }
            return null;
        }

        /**
         * Returns if the transition to the content (from an ad pod) has occurred.
         *
         * @param current the position in the past.
         * @param next the later position.
         *
         * @return if  the transition has occurred.
         */
        private Ad isTransitionToContent(long current, long next) {
            AdPod adPod = mTimeline.getAdPodAt(current);
            if (adPod != null) {
                Ad adAt = adPod.getAdAt(current);
                if (adAt != null) {
                    // The end falls inside the tick interval, or ad playback stops between current
                    // and next, as after a seek out of the ad.
                    boolean hasFinished = Triggers.isValueInBetween(adAt.getAbsoluteEndPosition(),
                            current, next)
                            || ( mTimeline.isPlayingAd(current)
                            && !mTimeline.isPlayingAd(next));
                    return hasFinished ? adAt : null;
                }
            }
            return null;
        }

        @Override
        public void onTick(long current, long next) {
                Ad ad = isAdEnding(current, next);
                if (ad != null) {
                    // endCompanion goes out before endAd. Its payload carries the Ad itself under
                    // "ssaiAd" next to the raw companion.
                    if (ad.hasCompanions()) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("vastCompanion", ad.getRawCompanion());
                        data.put("ssaiAd", ad);
                        mEventEmitter.emit("endCompanion", data);
                    }
                    Map<String, Object> data = new HashMap<>();
                    data.put("vastAd", ad.getRawAd());
                    mEventEmitter.emit("endAd", data);
                    // Cleared only after both emits. A following ad is picked up once the start
                    // observer sees the cleared flag, on this tick or the next depending on
                    // observer order.
                    mIsInAd.set(false);
                }
        }
    }

    /**
     * Observer calling onTick being ticker observer and emits a start ad event.
     */
    private class StartAdTickerObserver implements TickerObserver {

        /**
         * Checks whether the playhead is currently inside of a specific ad.
         *
         * @param current the current position.
         * @param next the next position.
         * @return an ad object or null if there is no such ad.
         */
        private Ad isStartingAd(long current, long next) {
            Ad startingAd = Objects.firstNonNull(
                                startingAdFromBeginning(current, next),
                                startingAdFromMiddle(next)
                            );
            if (startingAd != null) {
                // Nothing is started while an ad is marked active. firstNonNull prefers an ad
                // whose start fell inside the interval over one that is merely playing at next.
                return isInAd() ? null : startingAd;
            }
            return null;
        }

        /**
         * Checks whether the start of an ad lies between the current and the next position.
         *
         * @param current the current position.
         * @param next the next position.
         *
         * @return the ad starting between the positions, or null if there is none.
         */
        private Ad startingAdFromBeginning(long current, long next) {
            AdPod adPodContent = mTimeline.getAdPodAt(next);
            if (adPodContent != null) {
                Ad adAt = adPodContent.getAdAt(next);
                if (adAt != null) {
                    if (Triggers.isValueInBetween(adAt.getAbsoluteStartPosition(), current, next)) {
                        return adAt;
                    }
                }
            }
            return null;
        }

        /**
         * Checks whether the given absolute position is in the middle of an ad.
         *
         * @param next the absolute position.
         * @return an Ad that is playing at the absolute position.
         */
        private Ad startingAdFromMiddle(long next) {
            // Returns null when the timeline reports ad playback at next but resolves no pod
            // there.
            if (mTimeline.isPlayingAd(next)) {
                AdPod adPodAt = mTimeline.getAdPodAt(next);
                if (adPodAt != null) {
                    return adPodAt.getAdAt(next);
                }
            }
            return null;
        }

        @Override
        public void onTick(long current, long next) {
            Ad ad = isStartingAd(current, next);
            if (ad != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("vastAd", ad.getRawAd());
                // startAd goes out before startCompanion, the reverse of the end order, so the
                // companion events sit inside the ad's start and end.
                mEventEmitter.emit("startAd", data);
                if (ad.hasCompanions()) {
                    Map<String, Object> data2 = new HashMap<>();
                    data2.put("vastCompanion", ad.getRawCompanion());
                    data2.put("ssaiAd", ad);
                    mEventEmitter.emit("startCompanion", data2);
                }
                // From here on, repeated matches on the same ad are ignored until endAd clears the
                // flag.
                mIsInAd.set(true);
            }
        }
    }
}
