package com.brightcove.onceux;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.ssai.BrightcoveSSAI;
import com.brightcove.iab.ssai.TimedText;
import com.brightcove.iab.ssai.TimedTextURL;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.onceux.event.SendImpressionEventHandler;
import com.brightcove.onceux.event.SendTrackingBeaconEventHandler;
import com.brightcove.player.controller.NoSourceFoundException;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.util.VideoUtil;
import com.brightcove.player.view.BaseVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * The component responsible for adding OnceUX Ad metadata functionality to the player.  The component
 * uses another component, the CompanionAdManager to support OnceUX companion ad functionality.
 *
 */
public class OnceUxComponent extends AbstractComponent {
    private static final String TAG = OnceUxComponent.class.getSimpleName();

    private Context mContext;
    private ProtocolType mProtocol;
    private FormatType mFormat;
    private BaseVideoView mVideoView;
    private Video mCurrentVideo;
    private boolean mIsClosedCaptionsOn = false;

    /**
     * The data URL for the media metadata file fetch.  This property gets set via the OnceUxComponent.processVideo method.
     */
    private String mAdDataUrl;
    
    /**
     * The container for the companion ad UI.  This container and its sub-container views are
     * managed by the CompanionAdManager which is instantiated by this component.
     */
    private ViewGroup mCompanionContainer;

    private AdMetadataStateManager mStateManager;
    private SeekManager mSeekManager;

    /**
     * List of ad markers to support the setting of the seek bar ad markers.
     */
    private List<Integer> mMarkerList;

    /**
     * The overall length of the content.
     */
    private int mContentLength;
    
    /**
     * Manages the UI elements used to display information about the current in-progress ad.
     */
    private AdInfoOverlayManager mAdInfoOverlayManager;
    
    /**
     * Manages the progress UI displays (e.g. the seek bar).
     */
    private ProgressManager mProgressManager;

    private OnceUxSourceSelectionController mOnceUxSourceSelectionController;

    /**
     * Manages the companion ad UI.
     */
    private CompanionAdManager mCompanionManager;

    /**
     * Create a new OnceUxComponent object and initialize it appropriately to 
     * manage the playback of videos based on OnceUX based ad and content metadata. 
     * 
     * NOTE: This constructor will use VMAP as the default protocol type and XML
     * as the default format type.
     *   
     * @param context The containing application context.
     * @param videoView The video view that contains the player.
     */
    public OnceUxComponent(Context context, BaseVideoView videoView) {
        this(context, videoView, ProtocolType.VMAP, FormatType.XML);
    }
    
    /**
     * Create a new OnceUxComponent object and initialize it appropriately to 
     * manage the playback of videos based on OnceUX based ad and content metadata. 
     * 
     * @param context The containing application context.
     * @param videoView The video view that contains the player.
     * @param protocol The protocol to use for the OnceUX Ad request and response.
     * @param format The content format for the OnceUX Ad request and response. 
     */
    public OnceUxComponent(Context context, BaseVideoView videoView, ProtocolType protocol, FormatType format) {
        // The superclass binds to the view's emitter, so every listener added here and by the
        // managers shares one event bus with the player.
        super(videoView.getEventEmitter());
        this.mContext = context;
        this.mVideoView = videoView;
        this.mProtocol = protocol;
        this.mFormat = format;
        this.mOnceUxSourceSelectionController = new OnceUxSourceSelectionController(eventEmitter);
        
        // This line notifies the player that the OnceUxComponent is loaded.
        Map<String,Object> eventProperties = new HashMap<String,Object>();
        // Announces the component to the player before any listener is added; the payload carries
        // only the plugin name.
        eventProperties.put("pluginName", "onceux");
        eventEmitter.emit("registerPlugin", eventProperties);
        
        // One handler serves all five lifecycle events and dispatches on the event type.
        LifeCycleEventHandler lifeCycleEventHandler = new LifeCycleEventHandler();
        addListener("activityCreated", lifeCycleEventHandler);
        addListener("fragmentActivityCreated", lifeCycleEventHandler);
        addListener("activitySaveInstanceState", lifeCycleEventHandler);
        addListener("fragmentSaveInstanceState", lifeCycleEventHandler);
        addListener("configurationChanged", lifeCycleEventHandler);
        
        registerEventHandlers();
        this.mAdInfoOverlayManager = new AdInfoOverlayManager(context, videoView);
        
        // Create the progress manager.
        this.mProgressManager = new ProgressManager(eventEmitter);
        this.mProgressManager.setVideoPlaybackController(videoView.getPlaybackController());
        
        // Create the seek manager.  The seek manager needs the progress manager.
        this.mSeekManager = new SeekManager(context, videoView, mProgressManager);
        
        // Create the ad metadata state manager.
        this.mStateManager = new AdMetadataStateManager(context, videoView, protocol, format, videoView.isHlsRecommended());
    }

    /**
     * Given a Brightcove video object, select its OnceUX source and process
     * the VMAP URL of that source.
     *
     * @see #processVideo(String)
     */
    public void processVideo(Video sourceVideo) throws NoSourceFoundException
    {
        // The source video is kept so setupVideo can later copy its "key_systems" onto the video
        // built from the VMAP. It is stored even when source selection throws.
        mCurrentVideo = sourceVideo;
        // Throws NoSourceFoundException unless a DASH source, or an HLS source with version 5 or
        // 4, has a "vmap" property. That property is cast to String, so a value of another type
        // throws ClassCastException.
        Source source = mOnceUxSourceSelectionController.selectSource(sourceVideo);
        if (source != null) {
            processVideo((String) source.getProperties().get("vmap"));
        }
    }
    
    /**
     * Given the data URL (NOTE: The data URL is actually the URL to the OnceUX VMAP.), prefetch the metadata, 
     * so playback can start immediately when the user presses the Play button.
     * 
     * @param adDataUrl - The URL of the OnceUX metadata.
     */
    public void processVideo(String adDataUrl)
    {
        // Reset the ad and video states (this is important in the case where there is a playlist and
        // multiple VMAPs are processed and we don't want to leave any Ad or video states unchanged.
        reset();

        Log.v(TAG, "processVideo: adDataUrl = " + adDataUrl);
        
        // Create the CompanionAdManager and add the companion container UI.
        if(mCompanionContainer != null) {
            // The manager is created once and then reused. reset() above has already cleared its
            // containers, so the container is added again on every call.
            if(this.mCompanionManager == null) {
                this.mCompanionManager = new CompanionAdManager(mContext, mVideoView);
            }
            mCompanionManager.addCompanionContainer(mCompanionContainer);
        }
        
        // Stored before the state manager starts, so any play event from now on carries this URL
        // instead of being cancelled.
        this.mAdDataUrl = adDataUrl;
        this.mStateManager.processVideo(mAdDataUrl);
    }
    
    /**
     * Setup companion UI for the plugin.  Currently the implementation 
     * supports adding a single companion container layout to a video.
     */
    public void addCompanionContainer(ViewGroup container) {
        this.mCompanionContainer = container;
    }
    
    /**
     * Clear the companion ad container views.
     *
     * @see CompanionAdManager#clearCompanionContainers()
     */
    public void clearCompanionContainers() {
       // Nothing to clear until processVideo has run with a container set, because the manager is
       // only created there.
       if(this.mCompanionManager != null) {
           mCompanionManager.clearCompanionContainers();
       }
    }
    
    @Override
    public void removeListeners()
    {
        // The companion manager exists only after processVideo has run with a container, so each
        // manager is null-checked before its listeners are removed.
        super.removeListeners();
        
        if (this.mAdInfoOverlayManager != null) {
            this.mAdInfoOverlayManager.removeListeners();
        }
        if (this.mProgressManager != null) {
            this.mProgressManager.removeListeners();
        }
        if (this.mSeekManager != null) {
            this.mSeekManager.removeListeners();
        }
        if (this.mCompanionManager != null) {
            this.mCompanionManager.removeListeners();
        }
        if (mStateManager != null) {
            mStateManager.removeListeners();
        }
    }

    /**
     * The implementation method responsible for registering event handlers.
     */
    protected void registerEventHandlers() {
        addListener("sendImpression", new SendImpressionEventHandler(eventEmitter));
        addListener("sendTrackingBeacon", new SendTrackingBeaconEventHandler(eventEmitter));
        addListener("videoDurationChanged", new VideoDurationChangedEventHandler());
        addListener("play", new PlayEventHandler());
        addListener("adDataReady", new AdDataReadyEventHandler());
        addListener("startAdSegment", new AdSegmentStartEventHandler());
        addListener("endAdSegment", new AdSegmentEndEventHandler());
    }

    /* ==========================================
     * Private helper methods.
     * ==========================================
     */
    /**
     * Reset the state of the ad and video states.
     * 
     * NOTE: The companion state is also reset.
     */
    private void reset() {
       
        if (mAdInfoOverlayManager !=  null) {
            mAdInfoOverlayManager.reset();
        }
        if (mProgressManager !=  null) {
            mProgressManager.reset();
        }
        if (mSeekManager !=  null) {
            mSeekManager.reset();
        }
        if (mStateManager !=  null) {
            mStateManager.reset();
        }
        if (mCompanionManager != null) {
            // Companion containers are cleared here. processVideo adds its container back after
            // this reset.
            mCompanionManager.clearCompanionContainers();
        }

    }
    
    /**
     * Setup the video player for this media to handle VMAP with a substitution strategy.
     */
    @SuppressWarnings("unchecked")
    private void setupVideo(Object payload)
    {
        // Any payload other than a VMAP is logged and ignored. The current video stays as it was
        // and nothing is added to the view.
        if((payload instanceof VMAP) == false) {
            Log.e(TAG, String.format("The VMAP payload is a %s object.  A VMAP object was expected.", payload.getClass().getSimpleName()));
            return;
        }
        
        VMAP vmap = (VMAP) payload;
        
        // Get the corresponding source and video.
        Extensions vmapExtensions = vmap.getExtensions();
        // A missing extension block or SSAI block leaves the content URI null, and that null is
        // passed as is to Video.createVideo.
        BrightcoveSSAI ssai = (vmapExtensions == null) ? (null) : (vmapExtensions.getBrightcoveSSAI());
        String dataUrl = (ssai == null) ? (null) : (ssai.getContenturi());
    
        Map<String, String> captions = new HashMap<String, String>();
        
        // NOTE: This will be null if it does not have any timed text.
        List<TimedTextURL> timedURLList = (vmapExtensions == null) ? (null) : (vmapExtensions.getTimedTextURLList());
        List<TimedText> timedTextList = (vmapExtensions == null) ? (null) : (vmapExtensions.getTimedTextList());
        
        // Timed text URLs take precedence; the timed text list is read only when the URL list is
        // absent. A repeated language code overwrites the earlier entry.
        if (timedURLList != null) {
            for (TimedTextURL url : timedURLList) {
                String lang = url.getLanguageCode();
                String ref = url.getUrl();
                captions.put(lang, ref);
            }
        } else if (timedTextList != null) {
            for (TimedText text : timedTextList) {
                String lang = text.getLanguageCode();
                String ref = text.getUrl();
                // Only this branch lower-cases the language code. Locale.US makes the result
                // independent of the device locale, so "IT" always becomes "it".
                captions.put(lang.toLowerCase(Locale.US), ref);
            }
        }
   
        Video video = Video.createVideo(dataUrl);
        
        if (captions.isEmpty() == false) {
            VideoUtil.addCaptions(video, captions);
        }
        
        // The "key_systems" map of a previously selected source carries over to the new video,
        // matched by delivery type.
        if (mCurrentVideo != null) {
            for (DeliveryType type : video.getSourceCollections().keySet()) {
                SourceCollection videoSources = video.getSourceCollections().get(type);
                
                // Use the last source of the new video's collection.
                Source videoSource = null;
                // Only the last source in iteration order receives the key systems; the other new
                // sources get none.
                for (Source source : videoSources.getSources()) {
                    videoSource = source;
                }

                SourceCollection currentSources = mCurrentVideo.getSourceCollections().get(type);

                if (videoSource != null && currentSources != null) {
                    for (Source source : currentSources.getSources()) {
                        
                        Map<String, String> keySystems = (Map<String, String>) source
                                .getProperties().get("key_systems");
                        
                        if (keySystems != null) {
                            videoSource.getProperties().put("key_systems", keySystems);
                            // The first current source that has a key_systems map wins, and later
                            // ones are not consulted.
                            break;
                        }
                    }
                }
            }
        }
        
        // Notify the video view that the video has been created.
        this.mCurrentVideo = video;
        // The current video is replaced only after the copy above, because that copy reads the
        // previous video.
        mVideoView.add(this.mCurrentVideo);
    }
    
    /**
     * Create a list of marker positions by iterating the timeline.
     */
    private void setupMarkers(Timeline timeline) {
        
        // A new list is built on every call, so markers from an earlier timeline never carry over.
        this.mMarkerList = new ArrayList<Integer>();
        
        SparseArray<SegmentDescriptor> segmentMap = timeline.getSegmentMap();
        // Segment map keys are absolute positions. With a 30 pre-roll, 20 of mid-rolls and 600 of
        // content, the post-roll starts at 650.
        int contentEndPosition = timeline.getPreRollLength() + timeline.getMidRollLength() + mContentLength;
        
        for (int i = 0; i < segmentMap.size(); i++) {
            
            int key = segmentMap.keyAt(i);
            SegmentDescriptor segmentDescriptor = segmentMap.get(key);
            
            // Pre-rolls at key 0 and post-rolls at the content end get no marker. A marker holds
            // the ad's content position, not its absolute key.
            if (segmentDescriptor.getType() == SegmentDescriptor.Type.AD && key != 0 && key != contentEndPosition) {
                mMarkerList.add(segmentDescriptor.getContentPosition());
            }
        }
    }
    
    /**
     * Take the marker list and communicate the ad marker positions to the listeners that are responsible for handling UI marker creation.
     */
    private void emitMarkerList() {
        // Send an event to all of the listeners.
        Map<String,Object> eventProperties = new HashMap<String,Object>();
        // Sends the list from the most recent setupMarkers call. It is not rebuilt when the
        // content length is zero.
        eventProperties.put("markerList", mMarkerList);
        eventEmitter.emit("setMarkers", eventProperties);
    }
    
    /**
     * Show Brightcove controls
     * @param event the event that triggered the change
     */
    private void showBrightcoveControls(Event event) {
        BrightcoveMediaController brightcoveMediaController = mVideoView
                .getBrightcoveMediaController();

        // In TV mode the full media controls are shown. Otherwise only the seek controls are
        // shown, and the triggering event's properties are forwarded.
        if (brightcoveMediaController != null && brightcoveMediaController.isTvMode) {
            eventEmitter.emit("showMediaControls");
        } else {
            eventEmitter.emit("showSeekControls", event.properties);
        }
    }

    /**
     * Hide Brightcove controls
     * @param event the event that triggered the change
     */
    private void hideBrightcoveControls(Event event) {
        BrightcoveMediaController brightcoveMediaController = mVideoView
                .getBrightcoveMediaController();

        if (brightcoveMediaController != null && brightcoveMediaController.isTvMode) {
            eventEmitter.emit("hideMediaControls");
        } else {
            eventEmitter.emit("hideSeekControls", event.properties);
        }

    }

  
    /* ==========================================
     * Private event handler classes
     * ==========================================
     */
    /**
     * Class AdSegmentEndEventHandler.
     */
    private class AdSegmentEndEventHandler implements EventListener {

        @Default
        @Override
        public void processEvent(Event event) {

            // Captions are turned back on only if the start handler found them on and switched
            // them off.
            if (mIsClosedCaptionsOn) {
                eventEmitter.emit("toggleClosedCaptions", 
                        Collections.singletonMap("boolean", (Object) Boolean.TRUE));
            }

            eventEmitter.emit("adBreakCompleted");

            showBrightcoveControls(event);

        }
    }
    /**
     * Class AdSegmentStartEventHandler.
     */
    private class AdSegmentStartEventHandler implements EventListener {
        
        @Default
        @Override
        public void processEvent(Event event) {
            // The caption state is recorded before captions are turned off, so the end handler can
            // restore it.
            mIsClosedCaptionsOn = VideoUtil.isClosedCaptionsEnabled(mVideoView);
            if (mIsClosedCaptionsOn) {
                VideoUtil.toggleClosedCaptions(mVideoView);
            }            
            
            eventEmitter.emit("adBreakStarted");

            hideBrightcoveControls(event);
        }

    }

    /**
     * Replace the reported video duration with the OnceUx content duration.
     */
    private class VideoDurationChangedEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            
            Log.v(TAG, "Changing the VIDEO_DURATION to the OnceUx content duration: " + mContentLength);
            // Later listeners see the content length from the last timeline instead of the
            // reported duration. Before any ad data arrives, this length is 0.
            event.properties.put("duration", OnceUxComponent.this.mContentLength);
 
        }
    }
    
    /**
     * If the ad data URL has not been set prior to playback, cancel the play event
     * and emit a no-ad-data-URL event; otherwise add the URL to the event.
     */
    private class PlayEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            
            // Without a URL the play is cancelled outright: there is no default handling, later
            // listeners never run, and "noAdDataUrl" is emitted instead.
            if (mAdDataUrl == null) {
                Log.e(TAG, "Play launched before specifying the ad metadata URI!");
                
                // Disable the event for default handling and stop propagation down the
                // event listener chain.
                event.preventDefault();
                event.stopPropagation();
                
                eventEmitter.emit("noAdDataUrl");
            }
            else {
                Log.v(TAG, "Play launched.");
                
                // Add the ad data URL.
                event.properties.put("adDataUrl", OnceUxComponent.this.mAdDataUrl);
            }
        }
    }

    /**
     * Handle the Android lifecycle events: activity/fragment creation, saving of
     * instance state and configuration changes.
     */
    private class LifeCycleEventHandler implements EventListener{

        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "lifecycleCreatedEventHandler");
            switch (event.getType()) {
                case "activityCreated":
                case "fragmentActivityCreated":
                    onActivityFragmentCreated(event);
                    break;
                case "activitySaveInstanceState":
                case "fragmentSaveInstanceState":
                    onSaveInstanceState(event);
                    break;
                case "configurationChanged":
                    onConfigurationChanged(event);
                    break;
                default:
                    break;
            }
        }

        private void onActivityFragmentCreated(final Event event) {
            // State is restored only on a component that has not processed a URL yet. A component
            // that already has a URL keeps its current state.
            if (mAdDataUrl == null) {
                final Bundle bundle = (Bundle) event.properties.get("instanceState");
                if (bundle == null) {
                    return;
                }
                
                // Restore the saved state once the ad data is available again.
                eventEmitter.once("adDataReady", new EventListener() {

                    @Override
                    public void processEvent(Event event) {
                        // Runs once, on the next "adDataReady", so restoring waits until ad data
                        // exists again. Seek state is restored first, then ad state.
                        mSeekManager.restoreSavedInstanceState(bundle);
                        mStateManager.restoreSavedInstanceState(bundle);
                    }
                });
                
            }
        }

        private void onSaveInstanceState(final Event event) {
            final Bundle bundle = (Bundle) event.properties.get("instanceState");
            if (bundle == null) {
                return;
            }
            
            if (mSeekManager != null) {
                mSeekManager.saveInstanceState(bundle);
            }
            
            if (mStateManager != null) {
                mStateManager.saveInstanceState(bundle);
            }
        }

        private void onConfigurationChanged(final Event event) {
            // After a configuration change in the middle of an ad segment, the controls are hidden
            // again.
            if (mProgressManager != null && mProgressManager.isInsideAdSegment()) {
                hideBrightcoveControls(event);
            }
        }
    }
    
    /**
     * Process the ad data ready event.  Here we implement the VMAP substitution strategy (i.e.
     * create a content video).
     */
    private class AdDataReadyEventHandler implements EventListener {

        @Default
        @Override
        public void processEvent(Event event) {
          
            Log.v(TAG, "Processing an ad data ready event...");
            
            // Flatten the timeline into a list of markers.
            Object timelinePayload = event.properties.get("vmapTimeline");
            // A missing or non-Timeline payload counts as zero length. In that case no video is
            // built and the current video is cleared.
            mContentLength = (timelinePayload instanceof Timeline) ? ((Timeline) timelinePayload).getContentLength() : 0;
            if(mContentLength > 0) {
                setupMarkers((Timeline) timelinePayload);
                
                Object payload = event.properties.get("vmapResponse");
                // When setupVideo runs, mCurrentVideo still holds the source video, which it reads
                // for key systems.
                setupVideo(payload);
            }
            else {
                mCurrentVideo = null;
            }

            // If the control bar has not been created yet, then wait until it is
            // before emitting markers.
            BrightcoveMediaController mediaController = mVideoView.getBrightcoveMediaController();
            // Markers are emitted once the control bar exists. Until then, emission waits for a
            // single "controlBarCreated" event.
            if(mediaController == null) {
                OnceUxComponent.this.addOnceListener("controlBarCreated", new EventListener() {

                    @Override
                    public void processEvent(Event event) {
                        emitMarkerList();
                    }
                });
            }
            else {
                emitMarkerList();
            }
        }
    }
}
