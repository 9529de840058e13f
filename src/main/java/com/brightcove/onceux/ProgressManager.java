package com.brightcove.onceux;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.InLine;
import com.brightcove.onceux.event.OnceUxEventListener;
import com.brightcove.player.controller.VideoPlaybackController;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Timeline;

import java.util.List;

/**
 * Turns player progress on the stitched timeline into the OnceUX events held in progressMap. A
 * cursor, nextPosition, walks the map's keys in ascending order.
 */
public class ProgressManager extends AbstractComponent {

    private final String TAG = this.getClass().getSimpleName();

    private SparseArray<List<Event>> progressMap;
    private Timeline timeline;

    /**
     * Key of progressMap whose events fire next; Integer.MAX_VALUE means none are left.
     */
    private int nextPosition;
    
    /**
     * The last playhead position that was processed, used to compute the
     * progress delta of the next progress event.
     */
    private int savedPlayheadPosition;
    
    /**
     * Overwritten on every progress event with the position inside the current ad segment or the
     * content-relative position.
     */
    private int progress;
    private int duration;
    
    private boolean insideAdSegment;
    /**
     * Set when a seek happens inside an ad segment and cleared by the next endLinear event.
     */
    private boolean skipTrackingBeacons; 
    
    private String adId;
    private String adTitle;
    private VideoPlaybackController mVideoPlaybackController;
    /**
     * Set on seekTo when the controller reports ads disabled, and cleared on didSeekTo. While set,
     * a crossed key's events are skipped but the cursor still advances.
     */
    private boolean mSeekWithoutAds;

    public ProgressManager(EventEmitter eventEmitter) {
        super(eventEmitter);

        addListener("progress", new ProgressEventHandler(eventEmitter));
        addListener("seekTo", new SeekToEventHandler());
        addListener("didSeekTo", new DidSeekToEventHandler());
        addListener("didPlay", new DidPlayEventHandler());
        addListener("didPause", new DidPauseEventHandler());
        addListener("completed", new CompletedEventHandler());
        addListener("videoDurationChanged", new VideoDurationChangedEventHandler());
        addListener("adDataReady", new EventListener() {

            @Override
            public void processEvent(Event event) {
                progressMap = getProgressMap(event);
                // Null when the event has no Timeline. The handlers below read timeline directly,
                // so they need an adDataReady carrying one.
                timeline = getTimeline(event);
                // keyAt(0) is the smallest key; an empty map gives MAX_VALUE, so nothing ever
                // fires.
                nextPosition = progressMap != null && progressMap.size() > 0 ? progressMap.keyAt(0) : Integer.MAX_VALUE;
                savedPlayheadPosition = 0;
                progress = 0;
            }
        });
    }
    
    public boolean isInsideAdSegment() {
        return insideAdSegment;
    }
    
    /**
     * This method is used in order to init the
     * {@link #mVideoPlaybackController} required in order to aid with
     * OnceUx plugin-specific logic.
     * 
     * @param videoPlaybackController
     *            The playback controller
     */
    void setVideoPlaybackController(VideoPlaybackController videoPlaybackController) {
        mVideoPlaybackController = videoPlaybackController;
    }
    
    /**
     * Leaves progressMap and timeline null until the next adDataReady.
     */
    void reset() {
        progressMap = null;
        timeline = null;
        adId = null;
        adTitle = null;
        mSeekWithoutAds = false;

        insideAdSegment = false;
        skipTrackingBeacons = false;
        
        nextPosition = 0;
        savedPlayheadPosition = 0;
        progress = 0;
        duration = 0;
    }

    public int getProgress() {
        return progress;
    }

    @SuppressWarnings("unchecked")
    private SparseArray<List<Event>> getProgressMap(Event event) {
        Object object = event.properties.get("vmapEventMap");
        if (object != null && object instanceof SparseArray<?>) {
            return (SparseArray<List<Event>>) object;
        }
        // A missing or wrongly typed value yields an empty map rather than null.
        return new SparseArray<List<Event>>();
    }

    private Timeline getTimeline(Event event) {
        Object object = event.properties.get("vmapTimeline");
        if (object != null && object instanceof Timeline) {
            return (Timeline) object;
        }
        return null;
    }

    /**
     * Returns the first key after the playhead, except that at playhead 0 the first key is
     * returned even when it is 0. With keys {0, 300, 900}: 450 gives 900, 0 gives 0 and 950 gives
     * MAX_VALUE.
     */
    private int getNextPosition(int playheadPosition) {
        for (int i = 0; i < progressMap.size(); i++) {
            if (progressMap.keyAt(i) > playheadPosition || playheadPosition == 0) {
                return progressMap.keyAt(i);
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * This translates a "content relative" playhead position to a
     * "absolute" playhead position taking into account that there
     * might be ad segments inserted into the content. These ad segments
     * have no impact to the "content relative" playhead position.
     * 
     * @param seekPosition
     *     The "content relative" playhead position.
     * @return
     *     The "absolute" playhead position.
     */
    private int getAbsolutePosition(int seekPosition){
      // Adds the duration of each AD segment whose index in the segment map lies below the content
      // segment index. For example, ads of 30 and 15 before it turn position 200 into 245.
      int absolutePosition = seekPosition;  
      int realContentLength = timeline.getContentLength();
      if (absolutePosition<0){ 
        // just in case
        absolutePosition=0;
      }
      // A position past the content length becomes length - 1; one equal to it is kept.
      if (absolutePosition>realContentLength){ 
        // avoid IndexOutOfBound exceptions
        absolutePosition=realContentLength-1;
      }
      int segmentIndex = timeline.getContentSegmentIndex(absolutePosition);
      for (int i = 0; i < segmentIndex; i++) {
        int key = timeline.getSegmentMap().keyAt(i);
        // Need to add this ad segments duration to avoid precocious ad segment insertion
        absolutePosition += (timeline.getSegmentMap().get(key).getType() == SegmentDescriptor.Type.AD) ? timeline.getSegmentMap().get(key).getDuration() : 0;
      }
      return absolutePosition;
    }
    
    /**
     * Emits all {@link Event}s associated with the {@link #nextPosition},
     * keeping track of whether playback is inside an ad segment and of the
     * current ad.
     */
    private void processOnceUxEvents() {
        // Only the events keyed exactly at nextPosition fire here. If one progress step crosses
        // several keys, the later keys fire on the following progress events.
        List<Event> events = progressMap.get(nextPosition);
        if (events != null) {
            int count = events.size();
            Log.v(TAG, String.format("Processing %d events for playhead position: %d.", count, nextPosition));
            for (Event event : events) {
                // While skipping, tracking beacons are dropped. endLinear ends the skip and is
                // itself emitted.
                if (skipTrackingBeacons) {
                    switch(event.getType()) {
                        case "sendTrackingBeacon":
                            continue;
                        case "endLinear":
                            skipTrackingBeacons = false;
                            break;
                    }
                }
                Log.v(TAG, String.format("Emitting event of type: %s.", event.getType()));
                eventEmitter.emit(event.getType(), event.properties);
                // Marked after emitting, so listeners still see 0 during the emit.
                event.properties.put("executed", 1);
                if (event.getType().equals("startAdSegment"))
                    insideAdSegment = true;
                else if (event.getType().equals("endAdSegment"))
                    insideAdSegment = false;
                // Mirrors the ad state kept while building the events; adProgress, adPaused and
                // adResumed carry these values.
                if (event.getType().equals("startAd")) {
                    Ad ad = (Ad) event.properties.get("vastAd");
                    if (ad != null) {
                        adId = ad.getId();
                        InLine inLine = ad.getInLine();
                        if (inLine != null) {
                            adTitle = inLine.getAdTitle();
                        }
                    }
                } else if (event.getType().equals("endAd")) {
                    adId = null;
                    adTitle = null;
                }
            }
        }
    }

    /**
     * This handler processes progress events from the Video plugin updating the 
     * progress map as required as well as emitting all the events the OnceUX
     * Library would produce/emit using the triggers in the supplied timeline.
     */
    private class ProgressEventHandler extends OnceUxEventListener {

        public ProgressEventHandler(EventEmitter eventEmitter) {
            super(eventEmitter);
        }

        final String entryFormat = "At entry, PLAYHEAD_POSITION:VIDEO_DURATION:SEGMENT:progress:delta is %d:%d:%d:%d:%d.";
        final String changeFormat = "The OnceUX Plugin is changing duration and playheadPosition to %d/%d.";
        final String bufferingFormat = "Buffering at PLAYHEAD_POSITION:VIDEO_DURATION:progress: %d:%d:%d";
        final String exitFormat = "At exit, PLAYHEAD_POSITION:VIDEO_DURATION:SEGMENT:progress:delta is %d:%d:%d:%d:%d.";

        @Override
        public void processEvent(Event event) {
            int playheadPosition = event.getIntegerProperty("playheadPosition");
            // Clamps positions past the timeline to its last position, total length - 1.
            if (playheadPosition > timeline.getTotalLength()) {
                // Clamp to the last position of the timeline
                playheadPosition = timeline.getTotalLength() - 1;
            }
            int duration = event.getIntegerProperty("duration");
            // Measured from the last saved position, which only timeline progress, seeks,
            // completion and resets update.
            int delta = playheadPosition - savedPlayheadPosition;
            int segmentIndex = timeline.getSegmentIndex(playheadPosition);
            event.properties.put("vmapSegmentIndex", segmentIndex);
            Log.v(ProgressManager.this.TAG, String.format(entryFormat, playheadPosition, duration, segmentIndex, progress, delta));
            // Timeline progress
            if (delta > 0) { 
                // Increase (not changes due to seek)
                progress += delta;
                // Only forward movement fires events; a backward move just moves the cursor.
                processTimelineProgress(playheadPosition, progress);
            } else if (delta == 0) { 
                // Most probably buffering
                Log.v(ProgressManager.this.TAG, String.format(bufferingFormat, playheadPosition, duration, progress));
            } else { 
                // Decreases (seeking)
                nextPosition = getNextPosition(playheadPosition);
            }

            // OnceUX plugin custom logic
            if (segmentIndex != -1 && timeline.getType(segmentIndex) == SegmentDescriptor.Type.AD) {
                // For example, a segment starting at 120 with playhead 135 gives progress 15, and
                // the duration becomes that segment's duration.
                progress = (playheadPosition - timeline.getStartPosition(segmentIndex));
                ProgressManager.this.duration = timeline.getDuration(segmentIndex);
            } else {
                progress = timeline.getRelativePlayheadPosition(playheadPosition);
                ProgressManager.this.duration = timeline.getContentLength();
            }
            // Rewrites the event so listeners see ad-local or content-relative times; the stitched
            // position is kept as originalPlayheadPosition.
            event.properties.put("duration", ProgressManager.this.duration);
            event.properties.put("playheadPosition", progress);
            event.properties.put("originalPlayheadPosition", playheadPosition);

            if (insideAdSegment) {
                // Inside an ad segment the progress event is stopped and its properties are
                // re-emitted as adProgress.
                event.stopPropagation();
                event.preventDefault();
                event.properties.put("adId", adId);
                event.properties.put("adTitle", adTitle);
                eventEmitter.emit("adProgress", event.properties);
            }
            
            // Log exit
            playheadPosition = event.getIntegerProperty("playheadPosition");
            duration = event.getIntegerProperty("duration");
            Log.v(ProgressManager.this.TAG, String.format(exitFormat, playheadPosition, duration, segmentIndex, progress, delta));
        }

        /**
         * Processes "OnceUX progress": emits the events of the next position
         * once the playhead has reached it and moves on to the following one.
         * 
         * @param playheadPosition
         *            The current playhead position on the whole timeline.
         * @param progress
         *            The current progress.
         */
        private void processTimelineProgress(int playheadPosition, int progress) {
            // Saved even when no key is reached, so the next delta starts here.
            savedPlayheadPosition = playheadPosition;
            if (playheadPosition >= nextPosition) {
                if (!mSeekWithoutAds) {
                    processOnceUxEvents();
                }
                // Moves the cursor one key forward whether or not the events were emitted, so
                // skipped events are not replayed.
                int index = progressMap.indexOfKey(nextPosition);
                if (index + 1 < progressMap.size()) {
                    nextPosition = progressMap.keyAt(index + 1);
                } else {
                    nextPosition = Integer.MAX_VALUE;
                }
            }
        }
    }

    /**
     * This handler checks to see whether a seek has occurred while inside an
     * ad segment so as to turn off emitting tracking beacons for the rest of
     * the said ad segment.
     * 
     */
    private class SeekToEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            if (insideAdSegment) {
                // The beacon skip lasts for the rest of the current linear ad.
                skipTrackingBeacons = true;
            }
            // False when no controller has been set.
            mSeekWithoutAds = mVideoPlaybackController == null ? false : mVideoPlaybackController.isAdsDisabled();
        }
    }

    /**
     * This handler checks to see whether a seek has completed so as to update
     * the key at which the next "OnceUX Library" events are supposed to be
     * emitted from in the {@link #progressMap}.
     * 
     */
    private class DidSeekToEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            int seekPosition = event.getIntegerProperty("seekPosition");
            // The segment map is keyed by position, so a seek landing exactly on an ad segment's
            // start replays that segment.
            SegmentDescriptor segmentDescriptor = timeline.getSegmentMap().get(seekPosition);
            if ((segmentDescriptor != null) && (segmentDescriptor.getType() == SegmentDescriptor.Type.AD)) {
                // The seek target position is the start of an ad segment, 
                // so let's PLAY the ad!
                nextPosition = seekPosition;
            } else {
                // Progress is only reset from the seek target when nothing has been saved yet and
                // the seek is not to the very end.
                if ((savedPlayheadPosition == 0) && (seekPosition != timeline.getContentLength()))
                    progress = timeline.getRelativePlayheadPosition(seekPosition);
                nextPosition = getNextPosition(seekPosition);
            }
            
            // The next delta is measured from the seek target, so the jump itself does not count
            // as progress.
            savedPlayheadPosition = seekPosition;
            mSeekWithoutAds = false;
            Log.v(TAG, "DidSeekToEventHandler: savedPlayheadPosition = " + savedPlayheadPosition + ", progress = " + progress + ", nextPosition = " + nextPosition);
        }
    }
    
    /**
     * Emits an ad resumed event when playback resumes inside an ad segment.
     * 
     */
    private class DidPlayEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            if (insideAdSegment) {
                event.properties.put("adId", adId);
                event.properties.put("adTitle", adTitle);
                eventEmitter.emit("adResumed", event.properties);
            }
        }
    }

    /**
     * Emits an ad paused event when playback pauses inside an ad segment.
     * 
     */
    private class DidPauseEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            if (insideAdSegment) {
                event.properties.put("adId", adId);
                event.properties.put("adTitle", adTitle);
                eventEmitter.emit("adPaused", event.properties);
            }
        }
    }
    
    /**
     * This handler processes the completed event from the Video plugin:
     * emits the events at the end of the timeline, resets the positions and
     * ensures that the total media content duration is shown once the
     * current playback has been completed.
     */
    private class CompletedEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Fires the events keyed at the total length, then rewinds the cursor and counters for
            // a replay.
            nextPosition = timeline.getTotalLength();
            processOnceUxEvents();
            nextPosition = 0;
            savedPlayheadPosition = 0;
            progress = 0;
            // Shows the content length as both duration and position rather than the stitched
            // length.
            event.properties.put("duration", timeline.getContentLength());
            event.properties.put("playheadPosition", timeline.getContentLength());
        }
    }

    /**
     * This handler processes video duration changes from the Video plugin
     * and adjusts the value of "duration" to the current ad segment or the
     * content length.
     */
    private class VideoDurationChangedEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Inside an ad segment the duration comes from the timeline segment; otherwise it is
            // the content length.
            if (insideAdSegment) {
                int segmentIndex = timeline.getSegmentIndex(progress);
                event.properties.put("duration", timeline.getDuration(segmentIndex));
            } else {
                event.properties.put("duration", timeline.getContentLength());
            }
        }
    }
}
