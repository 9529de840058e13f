/*
 * Rewrites seek and play events from the content-only (relative) timeline to absolute stream
 * positions, using the VMAP timeline that arrives with adDataReady, and makes ads skipped by a
 * forward seek play before the seek completes. The listeners added in registerEventHandlers share
 * the timeline, a deque of skipped ads, the pending destination delayedSeekDestination and the
 * segment index held by ProgressEventHandler. A seekTo that passes ads is redirected to the
 * absolute position of the most recently added skipped ad, with the real destination stored; the
 * next endAdSegment then issues that stored seek. reset clears all of this state, and the segment
 * index survives through Bundle save and restore.
 */
package com.brightcove.onceux;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brightcove.onceux.event.ProgressEventHandler;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.view.BaseVideoView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Corrects seek behavior for ad tracking corner cases.
 */
public class SeekManager extends AbstractOnceUxManager {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Bundle key for the segment index written by saveInstanceState and read by
     * restoreSavedInstanceState.
     */
    private final String SEGMENT_INDEX = "segmentIndex";
    /**
     * One instance serves both adProgress and progress events, so its segment index follows the
     * latest event of either kind; it is null until registerEventHandlers runs.
     */
    private ProgressEventHandler progressEventHandler;
    private ProgressManager progressManager;

    /**
     * Assigned only by the adDataReady listener; it is null before that, after reset and after an
     * invalid payload, and is then passed as null to the OnceUxUtil mapping calls.
     */
    private Timeline timeline;
    /**
     * Ads passed over by forward seeks, in the order they were added; the last one is where a
     * delayed seek lands first, and the contains check keeps each ad in the deque at most once.
     */
    private Deque<OnceUxAd> delayedAbsoluteAdSeekPositionList = new ArrayDeque<OnceUxAd>();

    /**
     * The final seek destination, in the relative content timeline, in millis.
     * -1 indicates that there is no tracked seek destination.
     */
    private int delayedSeekDestination;

    /**
     * Constructor
     *
     * @param context
     * @param videoView
     * @param progressManager
     */
    public SeekManager(Context context, BaseVideoView videoView, ProgressManager progressManager) {
        super(context, videoView, ProtocolType.VMAP, FormatType.XML);
        this.progressManager = progressManager;
        // Starts with no pending seek.
        delayedSeekDestination = -1;
    }

    @Override
    protected void registerEventHandlers() {
        addListener("adDataReady", new AdDataReadyEventHandler());
        // Registered for two event types below, so both update the same segment index.
        progressEventHandler = new ProgressEventHandler();
        addListener("adProgress", progressEventHandler);
        addListener("progress", progressEventHandler);
        addListener("endAdSegment", new EndAdSegmentEventHandler());
        addListener("play", new PlayEventHandler());
        addListener("seekTo", new SeekToEventHandler());
        addListener("completed", new CompletedEventHandler());
    }

    @Override
    void restoreSavedInstanceState(Bundle bundle) {
        int segmentIndex;

        // If the key is absent, Bundle.getInt returns 0, so 0 is restored rather than -1; nothing
        // is restored before registerEventHandlers has created the handler.
        if (bundle != null) {
            segmentIndex = bundle.getInt(SEGMENT_INDEX);
            if (progressEventHandler != null) {
                progressEventHandler.setSegmentIndex(segmentIndex);
            }
        }
    }

    @Override
    void saveInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Writes -1, the handler's own unset value, when there is no handler yet.
            bundle.putInt(SEGMENT_INDEX, (progressEventHandler != null) ? progressEventHandler.getSegmentIndex() : -1);
        }
    }

    /**
     * Returns to the state before any ad data arrived, including the token and segment index, so
     * the next adDataReady starts fresh.
     */
    void reset() {
        timeline = null;
        delayedAbsoluteAdSeekPositionList.clear();
        delayedSeekDestination = -1;
        if (progressEventHandler != null) {
            progressEventHandler.setToken(-1);
            progressEventHandler.setSegmentIndex(-1);
        }
        if (progressManager != null) {
            progressManager.reset();
        }
    }

    /**
     * <p>
     * Maps the relative seekPosition to an absolute position, or delays the
     * SEEK_TO pending a future END_AD_SEGMENT so that the ads seeked over are
     * played first.
     * </p>
     * <p>
     * The object keeps a reference to every ad over which a (forward) seek
     * occurs, and delays the seek until the END_AD_SEGMENT event fires.
     * </p>
     *
     * @param relativePlayheadPosition
     * @return the absolute seek position, based on the input relative
     * content seek position.
     */
    private int findNextAbsoluteSeekToPosition(int relativePlayheadPosition) {
        int actualSeekToAbsolutePosition;
        int adAbsolutePosition;
        int segmentIndex;
        int currentRelativePlayheadPosition;
        boolean isSeekingBackward;
        OnceUxAd onceUxAd;

        // Within an ad break, the seek is mapped inside the current segment and no skipped ads are
        // tracked.
        if (progressManager.isInsideAdSegment()) {
            segmentIndex = progressEventHandler.getSegmentIndex();
            adAbsolutePosition = OnceUxUtil.getAdAbsolutePosition(timeline, segmentIndex, relativePlayheadPosition);
            actualSeekToAbsolutePosition = adAbsolutePosition;
        } else {
            // A pending destination is used as the starting point so that seeks chain: with
            // progress at 10000 and a pending destination of 60000, a new seek to 90000 tracks
            // only the ads between 60000 and 90000.
            currentRelativePlayheadPosition = (this.delayedSeekDestination == -1) ? progressManager.getProgress() : this.delayedSeekDestination;

            // With ads disabled nothing new is tracked, but ads already in the deque still
            // redirect the seek below.
            if (videoView.getPlaybackController().isAdsDisabled() == false) {
                // Track the ads between the current position and the seek destination
                isSeekingBackward = (relativePlayheadPosition < currentRelativePlayheadPosition);
                for (OnceUxAd ad : OnceUxUtil.findAbsoluteAdSeekPositionList(timeline, currentRelativePlayheadPosition, relativePlayheadPosition)) {
                    if (isSeekingBackward) {
                        delayedAbsoluteAdSeekPositionList.remove(ad);
                    } else if (!delayedAbsoluteAdSeekPositionList.contains(ad)) {
                        delayedAbsoluteAdSeekPositionList.add(ad);
                    }
                }
            }

            actualSeekToAbsolutePosition = OnceUxUtil.getContentAbsolutePosition(timeline, relativePlayheadPosition);
            // With nothing skipped, any pending seek is dropped and the plain content mapping is
            // used.
            if (delayedAbsoluteAdSeekPositionList.isEmpty()) {
                this.delayedSeekDestination = -1;
            } else {
                // Lands on the ad added last and keeps the requested relative position so
                // endAdSegment can finish the seek.
                onceUxAd = delayedAbsoluteAdSeekPositionList.peekLast();
                actualSeekToAbsolutePosition = onceUxAd.getAbsolutePosition();
                this.delayedSeekDestination = relativePlayheadPosition;
            }
        }

        return actualSeekToAbsolutePosition;
    }

    private class CompletedEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Sets the segment index to 0, not to the -1 used by reset.
            progressEventHandler.resetSegmentIndex();
        }
    }

    private class SeekToEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Properties were already rewritten once this key is present; mapping again would
            // treat an absolute position as relative.
            if (event.properties.containsKey("originalSeekPosition") == false) {
                Map<String, Object> eventProperties = event.properties;
                int relativePlayheadPosition = event.getIntegerProperty("seekPosition");

                int actualSeekToAbsolutePosition = findNextAbsoluteSeekToPosition(relativePlayheadPosition);

                // A -1 result cancels the seek: the default action and later listeners are
                // stopped.
                if (actualSeekToAbsolutePosition != -1) {
                    // put the originalSeekPosition property in order to avoid infinite loop
                    eventProperties.put("originalSeekPosition", relativePlayheadPosition);
                    eventProperties.put("seekPosition", actualSeekToAbsolutePosition);
                } else {
                    event.preventDefault();
                    event.stopPropagation();
                }
            }
        }
    }

    private class PlayEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            int relativePlayheadPosition;
            int absolutePlayheadPosition;
            Map<String, Object> eventProperties = event.properties;

            relativePlayheadPosition = event.getIntegerProperty("playheadPosition");

            Log.v(TAG, "PlayEventHandler: relativePlayheadPosition = " + relativePlayheadPosition);
            // A playhead of 0 or less passes through unchanged; a positive one is mapped to
            // content absolute position, and -1 cancels the play.
            if (relativePlayheadPosition > 0) {
                absolutePlayheadPosition = OnceUxUtil.getContentAbsolutePosition(timeline, relativePlayheadPosition);
                Log.v(TAG, "PlayEventHandler: absolutePlayheadPosition = " + absolutePlayheadPosition);
                if (absolutePlayheadPosition != -1) {
                    eventProperties.put("playheadPosition", absolutePlayheadPosition);
                } else {
                    event.preventDefault();
                    event.stopPropagation();
                }
            }
        }
    }

    private class EndAdSegmentEventHandler implements EventListener {

        @Default
        @Override
        public void processEvent(Event event) {
            Log.v(TAG, String.format("Handling an END_AD_SEGMENT event with delayed seek value: %d.", delayedSeekDestination));

            // Runs only while a seek is pending.
            if (delayedSeekDestination > -1) {
                // The last skipped ad is removed; when it has type 2 the stored seek is not
                // issued, yet the deque and pending destination are cleared in every case.
                OnceUxAd lastOnceUxAd = delayedAbsoluteAdSeekPositionList.pollLast();

                // No delayed seek when the last ad is of type 2
                if ((lastOnceUxAd == null) || (lastOnceUxAd.getType() != 2)) {
                    // Seeks to the stored relative position, which reaches SeekToEventHandler
                    // again as a new seekTo.
                    videoView.seekTo(delayedSeekDestination);
                }
                delayedAbsoluteAdSeekPositionList.clear();
                delayedSeekDestination = -1;
            }
        }
    }

    private class AdDataReadyEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "Handling an AD_DATA_READY event.");

            Object object = event.properties.get("vmapTimeline");
            // Any value that is not a Timeline leaves timeline null.
            if ((object != null) && (object instanceof Timeline)) {
                timeline = (Timeline) object;
            } else {
                Log.e(TAG, "Invalid timeline.  Initializing for absolute positioning.");
                timeline = null;
            }
        }
    }
}
