/*
 * Turns a Video or a VMAP URL into server-side ad playback on a BaseVideoView. processVideo first
 * tears down any previous session, then either hands a live video to a LiveVideoOrchestrator or
 * asks SSAIProxy to fetch and parse the VMAP; both paths report to ssaiProxyCallback. On success
 * the callback builds a new TimelineManager, UI manager, EventHandler, start/end emitters and
 * timed tracker for that timeline, attaches them to the shared Ticker, installs the SSAI source
 * selector for static timelines, adds the video to the view and emits adDataReady; on failure it
 * emits error. The Ticker is created once per component; removeListeners resets it, and init
 * registers the TickerEventHandler observer again.
 */
package com.brightcove.ssai;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.brightcove.player.controller.SourceSelector;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.metadata.TextInformationFrameListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.HttpService;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.ssai.controller.SSAISourceSelector;
import com.brightcove.ssai.data.model.SSAIWrapper;
import com.brightcove.ssai.data.source.SSAICallback;
import com.brightcove.ssai.live.LiveVideoOrchestrator;
import com.brightcove.ssai.seek.SeekManager;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.timeline.TimelineManager;
import com.brightcove.ssai.timeline.ticker.Ticker;
import com.brightcove.ssai.timeline.ticker.TickerFactory;
import com.brightcove.ssai.tracking.RemoteTrackerDatasource;
import com.brightcove.ssai.tracking.timed.TimedTracker;
import com.brightcove.ssai.tracking.timed.Triggers;
import com.brightcove.ssai.tracking.ui.UiTimedTracker;
import com.brightcove.ssai.ui.AdOverlayConfig;
import com.brightcove.ssai.ui.CompanionAdHandler;
import com.brightcove.ssai.ui.UIManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Emits(events = {"adDataReady", "error"})
@ListensFor(events = {"didSetSource", "didSelectSource"})
public class SSAIComponent extends AbstractComponent {
    // Everything from mEventHandler to mUiTimedTracker, except the selector, proxy, ticker and
    // companion handler, is rebuilt per video and nulled by removeListeners.
    private BaseVideoView mBaseVideoView;
    private EventHandler mEventHandler;
    private LiveVideoOrchestrator mLiveVideoOrchestrator;
    private CompanionAdHandler mCompanionAdHandler;
    private SeekManager mSeekManager;
    private SSAIProxy mSSAIProxy;
    private SSAISourceSelector mSSAISourceSelector;
    private StartEndAdBreakEmitter mStartEndAdBreakEmitter;
    private StartEndAdEmitter mStartEndAdEmitter;
    private StartEndLinearEmitter mStartEndLinearEmitter;
    private Ticker mTicker;
    private TickerEventHandler mTickerEventHandler;
    private TimelineManager mTimelineManager;
    private UIManager mUIManager;
    private UiTimedTracker mUiTimedTracker;
    // Shared by the live and non-live paths; it wires up one playback session from a parsed
    // wrapper and timeline.
    private SSAICallback<Pair<SSAIWrapper, Timeline>> ssaiProxyCallback = new SSAICallback<Pair<SSAIWrapper, Timeline>>() {
        @Override
        public void onError(Throwable throwable) {
            // The message is prefixed, so a throwable with message "timeout" yields "Error
            // processing video timeout"; a null message yields "Error processing video null".
            Map<String, Object> properties = new HashMap<>();
            properties.put("errorMessage", "Error processing video " + throwable.getMessage());
            properties.put("error", throwable);
            SSAIComponent.this.eventEmitter.emit("error", properties);
        }

        @Override
        public void onSuccess(Pair<SSAIWrapper, Timeline> response) {
            SSAIWrapper ssaiWrapper = response.first;
            Timeline vmapTimeline = response.second;
            // A DYNAMIC timeline marks live content, which skips the source selector swap below.
            boolean liveEnabled = ssaiWrapper.getTimelineType() == Timeline.Type.DYNAMIC;
            SSAIComponent.this.mTimelineManager = new TimelineManager(vmapTimeline);
            SSAIComponent sSAIComponent = SSAIComponent.this;
            sSAIComponent.mUIManager = new UIManager(sSAIComponent.mBaseVideoView, SSAIComponent.this.mTimelineManager);
            SSAIComponent sSAIComponent2 = SSAIComponent.this;
            sSAIComponent2.mEventHandler = new EventHandler(sSAIComponent2.eventEmitter, SSAIComponent.this.mTimelineManager);
            SSAIComponent.this.mStartEndAdBreakEmitter = StartEndAdBreakEmitter.create(SSAIComponent.this.mBaseVideoView.getEventEmitter(), vmapTimeline);
            SSAIComponent.this.mStartEndAdEmitter = StartEndAdEmitter.create(SSAIComponent.this.mBaseVideoView.getEventEmitter(), vmapTimeline);
            SSAIComponent.this.mStartEndLinearEmitter = StartEndLinearEmitter.create(SSAIComponent.this.mBaseVideoView.getEventEmitter(), vmapTimeline);
            TimedTracker tracker = TimedTracker.create(vmapTimeline, RemoteTrackerDatasource.create(new HttpService()), Triggers.create(SSAIComponent.this.mBaseVideoView.getEventEmitter()));
            SSAIComponent sSAIComponent3 = SSAIComponent.this;
            sSAIComponent3.mUiTimedTracker = UiTimedTracker.create(sSAIComponent3.getEventEmitter(), tracker);
            // Registration order nests the emitters: ad break, ad and linear starts come first,
            // then the tracker, then the linear, ad and ad break ends in reverse order.
            SSAIComponent.this.mTicker.registerObserver(SSAIComponent.this.mStartEndAdBreakEmitter.getStartAdBreakTickerObserver());
            SSAIComponent.this.mTicker.registerObserver(SSAIComponent.this.mStartEndAdEmitter.getStartAdTickerObserver());
            SSAIComponent.this.mTicker.registerObserver(SSAIComponent.this.mStartEndLinearEmitter.getStartLinearTickerObserver());
            SSAIComponent.this.mTicker.registerObserver(SSAIComponent.this.mUiTimedTracker.getTimedTracker());
            SSAIComponent.this.mTicker.registerObserver(SSAIComponent.this.mStartEndLinearEmitter.getEndLinearTickerObserver());
            SSAIComponent.this.mTicker.registerObserver(SSAIComponent.this.mStartEndAdEmitter.getEndAdTickerObserver());
            SSAIComponent.this.mTicker.registerObserver(SSAIComponent.this.mStartEndAdBreakEmitter.getEndAdBreakTickerObserver());
            // mLiveVideoOrchestrator is set only on the live path, so a non-null value means
            // overlay and tracking settings come from the live stream; otherwise a fixed config
            // with all three remaining-count displays enabled is applied.
            if (SSAIComponent.this.mLiveVideoOrchestrator != null) {
                SSAIComponent.this.mLiveVideoOrchestrator.addAdOverlayConfigListener(SSAIComponent.this.mUIManager);
                SSAIComponent.this.mLiveVideoOrchestrator.addTrackingConfigListener(tracker);
            } else {
                SSAIComponent.this.mUIManager.onAdOverlayConfigChanged(new AdOverlayConfig.Builder().setRemainingAdBreakDurationEnabled(true).setNumberOfRemainingAdsEnabled(true).setRemainingAdDurationEnabled(true).build());
            }
            SSAIComponent sSAIComponent4 = SSAIComponent.this;
            sSAIComponent4.mSeekManager = new SeekManager(sSAIComponent4.mBaseVideoView.getPlaybackController(), vmapTimeline, SSAIComponent.this.mTicker);
            // Two-way wiring: pod start and end events from the timeline reach the UI and the
            // EventHandler, and the EventHandler feeds playback events back into the timeline.
            SSAIComponent.this.mTimelineManager.addAdPodListener(SSAIComponent.this.mUIManager);
            SSAIComponent.this.mTimelineManager.addAdPodListener(SSAIComponent.this.mEventHandler);
            SSAIComponent.this.mEventHandler.addPlaybackListener(SSAIComponent.this.mTimelineManager);
            // The current selector must be read here, before the SSAI selector is installed
            // further down; reading it afterwards would restore the SSAI selector itself.
            if (!liveEnabled) {
                // Restore the previous source selector once the SSAI source has been selected.
                SourceSelector sourceSelector = SSAIComponent.this.mBaseVideoView.getSourceController().getSourceSelector();
                SSAIComponent.this.addOnceListener("didSelectSource", new EventListener() {
                    @Override
                    public void processEvent(Event event) {
                        SSAIComponent.this.mBaseVideoView.getSourceController().setSourceSelector(sourceSelector);
                    }
                });
            }
            // The timeline manager and seek manager observe the ticker after the emitters and the
            // tracker.
            SSAIComponent.this.mTicker.registerObserver(SSAIComponent.this.mTimelineManager);
            SSAIComponent.this.mTicker.registerObserver(SSAIComponent.this.mSeekManager);
            if (!liveEnabled) {
                // Installed only for static timelines, and before the video is added, so it is in
                // place when that video's source is chosen.
                SSAIComponent.this.mBaseVideoView.getSourceController().setSourceSelector(SSAIComponent.this.mSSAISourceSelector);
            }
            // On the URL path this is the Video built from the VMAP content URI; on the Video path
            // it is the caller's video with its selected source rewritten.
            SSAIComponent.this.mBaseVideoView.add(ssaiWrapper.getVideo());
            SSAIComponent.this.mUIManager.addAdMarkers(vmapTimeline.getAdMarkerPositions());
            Map<String, Object> properties = new HashMap<>();
            properties.put("vmapResponse", ssaiWrapper.getVMAP());
            properties.put("vmapTimeline", vmapTimeline);
            // Emitted last, after all wiring, with the raw VMAP and the derived timeline.
            SSAIComponent.this.eventEmitter.emit("adDataReady", properties);
        }
    };

    // Used for failures raised before any request starts; the message is passed through without a
    // prefix.
    private void emitErrorEvent(String str, Throwable th) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("errorMessage", str);
        properties.put("error", th);
        this.eventEmitter.emit("error", properties);
    }

    public SSAIComponent(Context context, BaseVideoView baseVideoView) {
        super(baseVideoView.getEventEmitter(), SSAIComponent.class);
        this.mBaseVideoView = baseVideoView;
        // One ticker per component, built from the view; all per-video observers attach to it.
        this.mTicker = TickerFactory.createTicker(this.mBaseVideoView);
        this.mTickerEventHandler = new TickerEventHandler(this.eventEmitter, this.mTicker);
        EventEmitter eventEmitter = baseVideoView.getEventEmitter();
        this.mSSAISourceSelector = new SSAISourceSelector();
        this.mSSAIProxy = new SSAIProxy();
        this.mCompanionAdHandler = new CompanionAdHandler(context, eventEmitter);
        // Registers the TickerEventHandler observer for the first session; reset repeats this
        // after every teardown.
        init();
    }

    public void addCompanionContainer(ViewGroup container) {
        this.mCompanionAdHandler.addCompanionContainer(container);
    }

    public void clearCompanionContainers() {
        this.mCompanionAdHandler.clearCompanionContainers();
    }

    public void processVideo(Video video) {
        // A null video throws NullPointerException before reset, so the current session is left
        // intact.
        Objects.requireNonNull(video);
        reset();
        // The orchestrator is given the shared callback. If its constructor throws, an error event
        // is emitted and mLiveVideoOrchestrator stays null.
        if (SSAILiveDetector.isLive(video)) {
            try {
                this.mLiveVideoOrchestrator = new LiveVideoOrchestrator(this.mBaseVideoView, video, this.ssaiProxyCallback);
                return;
            } catch (Exception e) {
                emitErrorEvent(e.getMessage(), e);
                return;
            }
        }
        // Non-live videos go through the proxy, which uses the SSAI selector to pick the source
        // carrying the "vmap" property.
        this.mSSAIProxy.requestSSAI(video, this.mSSAISourceSelector, this.ssaiProxyCallback);
    }

    // Only URISyntaxException is reported as an error event; a null vmapUrl makes the URI
    // constructor throw NullPointerException, which propagates after reset has already run.
    public void processVideo(String vmapUrl) {
        try {
            reset();
            this.mSSAIProxy.requestSSAI(new URI(vmapUrl), this.ssaiProxyCallback);
        } catch (URISyntaxException e) {
            emitErrorEvent(e.getMessage(), e);
        }
    }

    private void init() {
        this.mTicker.registerObserver(this.mTickerEventHandler.getTickerEventObserver());
    }

    private void reset() {
        // Each reset disables the display's text information frame listener before tearing down
        // the session.
        this.mBaseVideoView.getVideoDisplay().setTextInformationFrameListener(TextInformationFrameListener.DISABLED);
        removeListeners();
        init();
    }

    @Override
    public void removeListeners() {
        // The ticker is reset first, before the objects it feeds are dismantled. Each per-video
        // field is nulled after release, so a repeated call skips anything already released.
        this.mTicker.reset();
        UiTimedTracker uiTimedTracker = this.mUiTimedTracker;
        if (uiTimedTracker != null) {
            uiTimedTracker.removeListeners();
            this.mUiTimedTracker = null;
        }
        StartEndLinearEmitter startEndLinearEmitter = this.mStartEndLinearEmitter;
        if (startEndLinearEmitter != null) {
            startEndLinearEmitter.removeListeners();
            this.mStartEndLinearEmitter = null;
        }
        StartEndAdEmitter startEndAdEmitter = this.mStartEndAdEmitter;
        if (startEndAdEmitter != null) {
            startEndAdEmitter.removeListeners();
            this.mStartEndAdEmitter = null;
        }
        StartEndAdBreakEmitter startEndAdBreakEmitter = this.mStartEndAdBreakEmitter;
        if (startEndAdBreakEmitter != null) {
            startEndAdBreakEmitter.removeListeners();
            this.mStartEndAdBreakEmitter = null;
        }
        // The timeline manager is reset rather than having listeners removed.
        TimelineManager timelineManager = this.mTimelineManager;
        if (timelineManager != null) {
            timelineManager.reset();
            this.mTimelineManager = null;
        }
        UIManager uIManager = this.mUIManager;
        if (uIManager != null) {
            uIManager.removeListeners();
            this.mUIManager = null;
        }
        EventHandler eventHandler = this.mEventHandler;
        if (eventHandler != null) {
            eventHandler.removeListeners();
            this.mEventHandler = null;
        }
        SeekManager seekManager = this.mSeekManager;
        if (seekManager != null) {
            seekManager.removeListeners();
            this.mSeekManager = null;
        }
        // The orchestrator's overlay and tracking config listeners are cleared along with its
        // event listeners.
        LiveVideoOrchestrator liveVideoOrchestrator = this.mLiveVideoOrchestrator;
        if (liveVideoOrchestrator != null) {
            liveVideoOrchestrator.removeAllAdOverlayConfigListeners();
            this.mLiveVideoOrchestrator.removeAllTrackingConfigListeners();
            this.mLiveVideoOrchestrator.removeListeners();
            this.mLiveVideoOrchestrator = null;
        }
    }

    // The values are stored in the proxy and apply only to the next VMAP request, not the current
    // session; a null map throws and keeps the previous values.
    public void updateAdTargetingValues(Map<String, String> adTargetingValues) {
        Objects.requireNonNull(adTargetingValues);
        this.mSSAIProxy.updateAdTargetingValues(adTargetingValues);
    }
}
