/*
 * Bridges the player's playback events and the SSAI ad timeline. It listens for didPlay, didPause
 * and completed on the emitter and relays each to every registered PlaybackListener; while the
 * TimelineManager reports an ad playing, it also emits adPaused or adResumed, carrying the
 * original event properties plus the current ad's id and title. As an AdPodListener it turns pod
 * start and end callbacks into adBreakStarted and adBreakCompleted events with the pod's duration
 * and stitched positions. removeListeners drops both the emitter listeners and the playback
 * listeners.
 */
package com.brightcove.ssai;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.ad.AdPodListener;
import com.brightcove.ssai.player.PlaybackListener;
import com.brightcove.ssai.timeline.TimelineManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Emits(events = {"adBreakStarted", "adBreakCompleted", "adPaused", "adResumed"})
@ListensFor(events = {"didPlay", "didPause", "completed"})
class EventHandler extends AbstractComponent implements AdPodListener {
    // Receives all three subscribed playback events and branches on the event type.
    private EventListener mPlaybackEventHandler;
    private final TimelineManager mTimelineManager;
    // Targets of the fan-out below; a HashSet ignores duplicate registrations and gives no
    // delivery order.
    private final Set<PlaybackListener> playbackListeners = new HashSet<>();
    // Forwards each playback callback to every listener in the set. Listeners must not add or
    // remove themselves from inside a callback, since the HashSet iterator would then throw
    // ConcurrentModificationException.
    private PlaybackListener mPlaybackListener = new PlaybackListener() {
        @Override
        public void onComplete(long totalDuration) {
            for (PlaybackListener playbackListener : EventHandler.this.playbackListeners) {
                playbackListener.onComplete(totalDuration);
            }
        }

        @Override
        public void onPlay(long playheadPosition) {
            for (PlaybackListener playbackListener : EventHandler.this.playbackListeners) {
                playbackListener.onPlay(playheadPosition);
            }
        }

        @Override
        public void onPause(long playheadPosition) {
            for (PlaybackListener playbackListener : EventHandler.this.playbackListeners) {
                playbackListener.onPause(playheadPosition);
            }
        }
    };

    @Override
    public void removeListeners() {
        // Clears both the emitter subscriptions made in the constructor and the playback set, so a
        // discarded handler no longer feeds the timeline.
        super.removeListeners();
        removeAllPlaybackListeners();
    }

    @Override
    public void onAdPodStarted(AdPod adPod) {
        Map<String, Object> properties = new HashMap<>();
        // The long pod values are narrowed to int for the event properties.
        properties.put("duration", Integer.valueOf((int) adPod.getDuration()));
        // playheadPosition is relative to the pod: 0 when it starts, and at completion it equals
        // the duration, so a pod of 30000 reports 30000 at its end.
        properties.put("playheadPosition", 0);
        properties.put("stitchedPosition", Integer.valueOf((int) adPod.getAbsoluteStartPosition()));
        properties.put("adPod", adPod);
        this.eventEmitter.emit("adBreakStarted", properties);
    }

    @Override
    public void onAdPodEnded(AdPod adPod) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("duration", Integer.valueOf((int) adPod.getDuration()));
        properties.put("playheadPosition", Integer.valueOf((int) adPod.getDuration()));
        properties.put("stitchedPosition", Integer.valueOf((int) adPod.getAbsoluteEndPosition()));
        properties.put("adPod", adPod);
        this.eventEmitter.emit("adBreakCompleted", properties);
    }

    // mTimelineManager is assigned before the listeners are added, so the pause and resume checks
    // have a timeline as soon as events arrive.
    EventHandler(EventEmitter emitter, TimelineManager timelineManager) {
        super(emitter, EventHandler.class);
        this.mPlaybackEventHandler = new EventListener() {
            @Override
            public void processEvent(Event event) {
                switch (event.getType()) {
                    case "completed":
                        // completed reports the total via its "duration" property, while didPause
                        // and didPlay report "playheadPosition".
                        EventHandler.this.mPlaybackListener.onComplete(event.getIntegerProperty("duration"));
                        break;
                    case "didPause":
                        EventHandler.this.mPlaybackListener.onPause(event.getIntegerProperty("playheadPosition"));
                        // Playback listeners are notified first, and only then is the ad pause
                        // event considered.
                        EventHandler.this.emitAdPauseEvent(event);
                        break;
                    case "didPlay":
                        EventHandler.this.mPlaybackListener.onPlay(event.getIntegerProperty("playheadPosition"));
                        EventHandler.this.emitAdResumeEvent(event);
                        break;
                    default:
                        break;
                }
            }
        };
        this.mTimelineManager = timelineManager;
        addListener("didPlay", this.mPlaybackEventHandler);
        addListener("didPause", this.mPlaybackEventHandler);
        addListener("completed", this.mPlaybackEventHandler);
    }

    public void addPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListeners.add(playbackListener);
    }

    public void removePlaybackListener(PlaybackListener playbackListener) {
        this.playbackListeners.remove(playbackListener);
    }

    public void removeAllPlaybackListeners() {
        this.playbackListeners.clear();
    }

    private void emitAdResumeEvent(Event event) {
        // Content-only playback gets no ad event; resumes are reported only while the timeline
        // says an ad is playing.
        if (this.mTimelineManager.isPlayingAd()) {
            this.eventEmitter.emit("adResumed", copyPropertiesAndApendAdInfo(event.properties));
        }
    }

    private void emitAdPauseEvent(Event event) {
        if (this.mTimelineManager.isPlayingAd()) {
            this.eventEmitter.emit("adPaused", copyPropertiesAndApendAdInfo(event.properties));
        }
    }

    private Map<String, Object> copyPropertiesAndApendAdInfo(Map<String, Object> properties) {
        // Copies the properties so the incoming event's map is not modified; adId and adTitle are
        // added only when the timeline returns a playing ad, otherwise the copy is returned
        // unchanged.
        Map<String, Object> adProperties = new HashMap<>(properties);
        Ad ad = this.mTimelineManager.getPlayingAd();
        if (ad != null) {
            adProperties.put("adId", ad.getId());
            adProperties.put("adTitle", ad.getTitle());
        }
        return adProperties;
    }
}
