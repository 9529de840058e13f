/*
 * Connects the IMA DAI stream SDK to the player. The constructor builds IMA settings, a stream
 * display container and an ads loader, then subscribes to playlist-item, first-frame and time
 * events. After the loader hands over a stream manager through onAdsManagerLoaded, that manager
 * sends ad events and errors to onAdEvent and onAdError. These track whether an ad break is
 * active, work out a pre, mid or post position for break events and pass everything to a
 * DaiEventReporter. onTime caches the latest TimeEvent for onAdEvent to read, and inAdBreak gates
 * pause and resume, which come from a lifecycle observer and from outside callers.
 */
package com.jwplayer.ima.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.markers.CueMarker;

import adevents.AdEventsListener;

import app.bridge.PlayerBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import eventbus.EventBus;

import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEventType;
import app.eventtypes.TimeEventType;

public final class DaiAdsManager implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener, VideoPlayerEvents.OnFirstFrameListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnTimeListener {
    
    /**
     * Map key under which onAdEvent stores the derived break position for the reporter.
     */
    private final String adPositionKey = "adposition";
    /**
     * Returned by getPreviousCuePointJson whenever no unplayed cue point applies.
     */
    private final String emptyValue = "";

    private ViewGroup adContainer;
    private EventBus<PlaybackEventType> firstFrameRegistry;
    private List<View> overlays;
    private EventBus<TimeEventType> timeRegistry;
    private EventBus<PlaylistEventType> playlistItemRegistry;
    /**
     * Package-private so DaiPlugin can build live and VOD stream requests from the same factory.
     */
    ImaSdkFactory sdkFactory;
    private PrivateLifecycleObserverDc lifecycleObserver;
    ImaSdkSettings sdkSettings;
    /**
     * Replaced on every initAdsLoader call, and set to null by DaiPlugin when the manager is torn
     * down.
     */
    AdsLoader adsLoader;
    /**
     * Null until onAdsManagerLoaded runs, and DaiPlugin destroys and clears it before a new
     * request or on teardown. getPreviousCuePointJson checks for null, but onAdEvent and the
     * synthetic pause and resume events read it directly.
     */
    StreamManager streamManager;
    private StreamDisplayContainer displayContainer;
    /**
     * Latest playback time from onTime. While it is null, onAdEvent skips deriving a break
     * position.
     */
    private TimeEvent timeEvent;
    private Context context;
    private DaiEventReporter eventReporter;
    private Logger logger;
    ImaDaiStreamPlayer streamPlayer;
    PlayerBridge markerSink;
    String streamId;

    /**
     * Set by AD_BREAK_STARTED and cleared by AD_BREAK_ENDED. pause and resume do nothing while it
     * is false, and DaiPlugin also resets it on teardown.
     */
    boolean inAdBreak = false;

    /**
     * Set by DaiPlugin for each stream request. onAdError calls it at most once and then clears
     * it.
     */
    FallbackListener fallbackListener;

    public DaiAdsManager(Context context,
                         Lifecycle lifecycle,
                         ImaDaiStreamPlayer streamPlayer,
                         Logger logger,
                         PlayerBridge markerSink,
                         EventBus<PlaybackEventType> firstFrameRegistry,
                         EventBus<PlaylistEventType> playlistItemRegistry,
                         EventBus<TimeEventType> timeRegistry,
                         ViewGroup adContainer,
                         List<View> overlays,
                         ImaSdkSettings sdkSettings,
                         AdEventsListener analyticsListener) {
        super();
        this.context = context;
        this.markerSink = markerSink;
        this.firstFrameRegistry = firstFrameRegistry;
        this.playlistItemRegistry = playlistItemRegistry;
        this.timeRegistry = timeRegistry;
        this.adContainer = adContainer;
        this.sdkSettings = sdkSettings;
        sdkFactory = ImaSdkFactory.getInstance();
        this.streamPlayer = streamPlayer;
        this.logger = logger;
        this.overlays = overlays;
        // initAdsLoader only needs the context, settings, factory, stream player, container and
        // overlays assigned above, so it can run before the reporter and the lifecycle observer
        // exist.
        initAdsLoader();
        this.eventReporter = new DaiEventReporter(analyticsListener);
        // From here on, lifecycle pause and resume events can reach pause() and resume(), which
        // need eventReporter to be set already.
        this.lifecycleObserver = new PrivateLifecycleObserverDc(lifecycle, this);
        this.registerListeners();
    }

    /**
     * Builds a new display container and ads loader on every call. When the settings are missing
     * or have no language, it fills the language from the device locale in lower case, so a locale
     * of en_US gives "en_us". DaiPlugin calls this again before each stream request, using the
     * settings from the last setup event.
     */
    final void initAdsLoader() {
        if (sdkSettings == null) {
            sdkSettings = sdkFactory.createImaSdkSettings();
            sdkSettings.setLanguage(context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
        }

        // Covers settings that were passed in with a null or empty language, not only settings
        // created just above.
        if (sdkSettings.getLanguage() == null || sdkSettings.getLanguage().isEmpty()) {
            sdkSettings.setLanguage(context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
        }

        sdkSettings.setPlayerType("DAISamplePlayer");

        displayContainer = sdkFactory.createStreamDisplayContainer();
        displayContainer.setVideoStreamPlayer(streamPlayer);
        displayContainer.setAdContainer(adContainer);
        // Overlays may be null. Each given view is registered with the SDK as a video-controls
        // overlay on the new container.
        if (overlays != null) {
            for (View view : overlays) {
                displayContainer.registerVideoControlsOverlay(view);
            }
        }
        // The loader gets no listeners here. DaiPlugin attaches this manager as the error and
        // loaded listener before it requests a stream.
        adsLoader = sdkFactory.createAdsLoader(context, sdkSettings, displayContainer);
    }

    /**
     * Called by the constructor and again by DaiPlugin before each stream request.
     * unregisterListeners removes the same three subscriptions.
     */
    public void registerListeners() {
        playlistItemRegistry.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        firstFrameRegistry.addListener(PlaybackEventType.FIRST_FRAME, this);
        timeRegistry.addListener(TimeEventType.TIME, this);
    }

    public void unregisterListeners() {
        playlistItemRegistry.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        firstFrameRegistry.removeListener(PlaybackEventType.FIRST_FRAME, this);
        timeRegistry.removeListener(TimeEventType.TIME, this);
    }

    /**
     * Looks up the cue point before the given stream time and returns its start and end times as a
     * JSON string. It returns the empty value when there is no stream manager yet, no cue point
     * before that time, or that cue point has already been played.
     */
    public String getPreviousCuePointJson(int time) {
        if (streamManager == null) {
           return emptyValue;
        }

        CuePoint cp = streamManager.getPreviousCuePointForStreamTime(time);
        if (cp == null || cp.isPlayed()) {
            return emptyValue;
        }

        JSONObject cuepoint = new JSONObject();
        try {
            cuepoint.put("start", cp.getStartTime());
            cuepoint.put("end", cp.getEndTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cuepoint.toString();
    }

    /**
     * Acts only inside an ad break. It restarts stream playback, marks the player as playing,
     * sends a synthetic RESUMED event through onAdEvent so the reporter emits a play-started
     * report, and then turns progress reporting back on.
     */
    public void resume() {
        if (eventReporter != null &&
                streamPlayer != null &&
                inAdBreak) {
            streamPlayer.playbackController.resume();
            streamPlayer.player.setPlaying(true);
            // The synthetic event carries the stream manager's current ad and no ad data, so
            // onAdEvent does not derive a position for it unless the current ad is null.
            onAdEvent(new AdEvent() {
                @Override
                public AdEventType getType() {
                    return AdEventType.RESUMED;
                }

                @Override
                public Ad getAd() {
                    return streamManager.getCurrentAd();
                }

                @Override
                public Map<String, String> getAdData() {
                    return null;
                }
            });
            eventReporter.reportProgress = true;
        }
    }

    /**
     * Acts only inside an ad break. Progress reporting is switched off before the synthetic PAUSED
     * event is reported. The stream itself is not paused by this method.
     */
    public void pause() {
        if (eventReporter != null &&
                streamPlayer != null &&
                inAdBreak) {
            eventReporter.reportProgress = false;
            onAdEvent(new AdEvent() {
                @Override
                public AdEventType getType() {
                    return AdEventType.PAUSED;
                }

                @Override
                public Ad getAd() {
                    return streamManager.getCurrentAd();
                }

                @Override
                public Map<String, String> getAdData() {
                    return null;
                }
            });
        }
    }

    /**
     * Reports and logs the error. If a stream request is pending, it tells the fallback listener
     * that the current streamId failed, and clearing the listener makes this a one-time notice per
     * request.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        eventReporter.reportError(adErrorEvent);
        String errorMessage = String.format("Error: %s\n", adErrorEvent.getError().getMessage());
        if (logger != null) {
            logger.log(errorMessage);
        }

        if (logger != null) {
            logger.log("Playing fallback Url\n");
        }

        if (fallbackListener != null) {
            StreamResult result = new StreamResult(streamId, false);
            fallbackListener.onStreamResult(result);
            fallbackListener = null;
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Map<String, String> adData = null;
        // Content progress is read before anything else and handed to the reporter, which keeps it
        // for pod-position checks that use its duration.
        VideoProgressUpdate vpu = displayContainer.getVideoStreamPlayer().getContentProgress();
        // Break state is updated before reporting, so pause and resume called from listeners
        // already see the new value.
        switch (adEvent.getType()) {
            case AD_BREAK_STARTED:
                inAdBreak = true;
                break;
            case AD_BREAK_ENDED:
                inAdBreak = false;
                break;
            default:
                break;
        }

        // Events without an ad get their break position from the cue point at the current playback time.
        if (adEvent.getAd() == null && timeEvent != null) {
            List<CuePoint> cuePoints = streamManager.getCuePoints();
            // Positions and cue times are cut to whole seconds before comparing. A position of
            // 30.9 therefore matches a cue point running from 30.5 to 45.0, because 30 >= 30 and
            // 30 <= 45. The first matching cue point in list order wins.
            int timeOffset = (int) timeEvent.getPosition();
            CuePoint closestCuePoint = null;
            for (CuePoint cuePoint : cuePoints) {
                int startTime = (int) cuePoint.getStartTime();
                int endTime = (int) cuePoint.getEndTime();
                if (timeOffset >= startTime && timeOffset <= endTime) {
                    closestCuePoint = cuePoint;
                    break;
                }
            }
            // When no cue point covers the current time, adData stays null and the reporter gets
            // no position.
            if (closestCuePoint != null) {
                adData = new HashMap<>();
                int start = (int) closestCuePoint.getStartTime();
                // The last cue point in the list is treated as the postroll span. With cue points
                // starting at 0, 120 and 600 (600 to 630), a break starting at 0 is "pre", one at
                // 120 is "mid" and one at 600 is "post". A break starting at 0 is always "pre",
                // even if it is also the last cue point.
                CuePoint lastCuePoint = cuePoints.get(cuePoints.size() - 1);
                if (start == 0) {
                    adData.put(adPositionKey, "pre");
                } else if (start >= (int) lastCuePoint.getStartTime() && start <= (int) lastCuePoint.getEndTime()) {
                    adData.put(adPositionKey, "post");
                } else {
                    adData.put(adPositionKey, "mid");
                }
            }
        }

        // Events that carry their own ad reach the reporter with null adData.
        eventReporter.reportEvent(adEvent, vpu, streamManager, adData);
        AdEvent.AdEventType eventType = adEvent.getType();
        // When the cue-point list changes, it is pushed to the marker sink as timeline markers.
        if (eventType == AdEvent.AdEventType.CUEPOINTS_CHANGED && markerSink != null) {
            sendCuePointMarkers(markerSink, streamManager.getCuePoints());
        }
    }

    /**
     * The new stream manager becomes the source of cue points and ad progress for this class. Its
     * error and event listeners are attached before it is initialised.
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        this.streamManager = adsManagerLoadedEvent.getStreamManager();
        this.streamManager.addAdErrorListener(this);
        this.streamManager.addAdEventListener(this);
        this.streamManager.init();
    }

    @Override
    public void onFirstFrame(FirstFrameEvent firstFrameEvent) {
        markerSink.getJsBridge();
    }

    /**
     * Turns each cue point into an "Advertisement" marker keyed by its start time as text, leaving
     * out cue points that start at 0. Starts of 0, 120.0 and 600.0 give markers "120.0" and
     * "600.0". A null list sends nothing, and a list with only a preroll sends an empty list.
     */
    private static void sendCuePointMarkers(PlayerBridge markerSink, List<CuePoint> cuePoints) {
        if (cuePoints != null) {
            List<CueMarker> result = new ArrayList<>();
            for (int i=0; i<cuePoints.size(); i++) {
                CuePoint cuePoint = cuePoints.get(i);
                boolean skipPretrace = cuePoint.getStartTime() == 0.0;
                if (!skipPretrace) {
                    String offset = String.valueOf(cuePoint.getStartTime());
                    result.add(new CueMarker(offset, null, "Advertisement", "ads"));
                }
            }

            markerSink.onCueMarkers(result);
        }
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        markerSink.getJsBridge();
    }

    @Override
    public void onTime(TimeEvent timeEvent) {
        // Only caches the event. onAdEvent reads it later to place breaks that arrive without an
        // ad.
        this.timeEvent = timeEvent;
    }

    /**
     * Receives the outcome of a stream request. Within this class it is only called on failure,
     * from onAdError.
     */
    public interface FallbackListener {
        void onStreamResult(StreamResult result);
    }
    /**
     * Destination for diagnostic messages from this class.
     */
    public interface Logger {
        void log(String message);
    }

}
