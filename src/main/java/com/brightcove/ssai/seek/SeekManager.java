/*
 * Intercepts the player's seekTo and skipAd events and turns each into a SeekTask, which moves the
 * playhead through any ad pods that must play before landing on the target. The onTick callback
 * keeps the latest absolute playhead position, and processSeekEvent uses it to choose an ad
 * selection strategy by seek direction. The seekTo events it emits carry originalSeekPosition, so
 * its own handler lets them through instead of intercepting them again. Seek listeners get
 * onSeekTo for every emitted seek, and onSeekEnd on task completion and on each didSeekTo.
 */
package com.brightcove.ssai.seek;

import com.brightcove.player.controller.VideoPlaybackController;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.timeline.ticker.Ticker;
import com.brightcove.ssai.timeline.ticker.TickerObserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Emits(events = {"seekTo"})
@ListensFor(events = {"seekTo", "didSeekTo", "skipAd"})
public class SeekManager extends AbstractComponent implements TickerObserver, SeekTask.Seekable {

    // Marks that no tick has arrived yet, or that the state was reset by removeListeners.
    private static final long NON_STARTED_POSITION = -1;

    private long mAbsolutePlayheadPositionMs = NON_STARTED_POSITION;
    private VideoPlaybackController mVideoPlaybackController;
    private Timeline mTimeline;
    private Ticker mTicker;
    private SeekTask mCurrentSeekTask;
    // A set, so adding the same listener twice still notifies it once; notification order is
    // unspecified.
    private Set<SeekListener> mSeekListeners = new HashSet<>();

    public SeekManager(VideoPlaybackController videoPlaybackController, Timeline timeline, Ticker ticker) {
        super(videoPlaybackController.getEventEmitter(), SeekManager.class);
        mVideoPlaybackController = videoPlaybackController;
        mTimeline = timeline;
        mTicker = ticker;
        SeekHandler seekHandler = new SeekHandler();
        addListener("seekTo", seekHandler);
        addListener("didSeekTo", seekHandler);
        addListener("skipAd", new SkipAdHandler());
    }

    // The task starts at once, so its first seekTo event can be emitted before this method
    // returns.
    private void createAndStartSeekTask(AdSelectionStrategy strategy, long startPosition, long endPosition) {
        mCurrentSeekTask = new SeekTask(mTimeline, strategy, this, startPosition, endPosition);
        mCurrentSeekTask.start(mTicker);
    }

    private void onSeekEnded() {
        for (SeekListener listener : mSeekListeners) {
            listener.onSeekEnd();
        }
    }

    private void onSeekStarted(long position) {
        for (SeekListener listener : mSeekListeners) {
            listener.onSeekTo(position);
        }
    }

    private void processSeekEvent(long seekPosition) {
        // While an ad is playing, the requested position is ignored and the player re-seeks to its
        // current spot, which keeps playback inside that ad.
        if (mAbsolutePlayheadPositionMs != NON_STARTED_POSITION &&
                mTimeline.isPlayingAd(mAbsolutePlayheadPositionMs)) {
            long relativePosition = mTimeline.getRelativePlayheadPosition(mAbsolutePlayheadPositionMs);
            // If we are on an ad, we don't want to get the previous or next ad,
            // regardless of the seek position. We only want to seek within the current ad.
            seekTo(mAbsolutePlayheadPositionMs, relativePosition);
        } else {
            // Before the first tick, the seek is measured from position zero.
            long playheadMillis = (mAbsolutePlayheadPositionMs == NON_STARTED_POSITION)
                    ? 0 : mAbsolutePlayheadPositionMs;
            long absolutePosition = mTimeline.getAbsolutePlayheadPosition(seekPosition);
            // Only a forward seek with ads enabled uses LastAdSeekStrategy; for example, a
            // playhead at 20000 and a target mapping to 60000 plays the last pod crossed, while
            // any target at or below 20000 uses NoAdSeekStrategy.
            boolean movingBackwards = mVideoPlaybackController.isAdsDisabled() ||
                    absolutePosition <= playheadMillis;
            AdSelectionStrategy strategy = movingBackwards ?
                    new NoAdSeekStrategy() : new LastAdSeekStrategy();
            createAndStartSeekTask(strategy, playheadMillis, absolutePosition);
        }
    }

    // Unlike processSeekEvent, the skip position is used as an absolute position without
    // conversion, and the start is the last ticked playhead.
    private void processSkipEvent(int seekPosition) {
        NoAdSeekStrategy noAdSeekStrategy = new NoAdSeekStrategy();
        createAndStartSeekTask(noAdSeekStrategy, mAbsolutePlayheadPositionMs, seekPosition);
    }

    // Adding originalSeekPosition makes SeekHandler ignore any later delivery of this event, and
    // the event itself is not cancelled, so the player still handles it.
    private void restoreSeek(Event event, long absoluteSeekPosition) {
        long originalSeekPosition = mTimeline.getRelativePlayheadPosition(absoluteSeekPosition);
        event.properties.put("originalSeekPosition", originalSeekPosition);
    }

    public boolean addSeekListener(SeekListener seekListener) {
        return mSeekListeners.add(seekListener);
    }

    @Override
    public void onComplete(SeekTask seekTask) {
        onSeekEnded();
        // Clearing the reference ends the link to the finished task.
        mCurrentSeekTask = null;
    }

    @Override
    public void onTick(long relativeContentPosition, long absolutePosition) {
        mAbsolutePlayheadPositionMs = absolutePosition;
    }

    public void removeAllSeekListeners() {
        mSeekListeners.clear();
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        // Resetting the playhead makes the next seek count from zero until a new tick arrives.
        mAbsolutePlayheadPositionMs = NON_STARTED_POSITION;
        removeAllSeekListeners();
    }

    public boolean removeSeekListener(SeekListener seekListener) {
        return mSeekListeners.remove(seekListener);
    }

    @Override
    public void seekTo(long absolutePosition, long relativePosition) {
        onSeekStarted(absolutePosition);
        Map<String, Object> properties = new HashMap<>();
        properties.put("seekPosition", (int) absolutePosition);
        properties.put("originalSeekPosition", (int) relativePosition);
        eventEmitter.emit("seekTo", properties);
    }

    private class SeekHandler implements EventListener {

        private void handleSeekToEvent(Event event) {
            if (!event.properties.containsKey("originalSeekPosition")) {
                int restorePosition = event.getIntegerProperty("restoreSeekPosition");
                // A restoreSeekPosition of -1 means an ordinary user seek.
                if (restorePosition == -1) {
                    // Cancelling the event stops the player from jumping straight to the raw
                    // position; the SeekTask emits the real seeks.
                    event.preventDefault();
                    event.stopPropagation();
                    int seekPosition = event.getIntegerProperty("seekPosition");
                    processSeekEvent(seekPosition);
                } else {
                    restoreSeek(event, restorePosition);
                }
            }
        }

        @Override
        public void processEvent(Event event) {
            switch (event.getType()) {
                case "seekTo":
                    handleSeekToEvent(event);
                    break;
                case "didSeekTo":
                    // onSeekEnd fires here as well as on task completion, so a listener can
                    // receive it more than once per user seek.
                    onSeekEnded();
                    break;
            }
        }
    }

    private class SkipAdHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            int seekPosition = event.getIntegerProperty("seekPosition");
            // A position of -1 means there is no target, and the skip is ignored.
            if (seekPosition != -1) {
                processSkipEvent(seekPosition);
            }
        }
    }
}
