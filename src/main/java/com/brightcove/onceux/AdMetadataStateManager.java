package com.brightcove.onceux;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brightcove.onceux.event.OnceUxEventListener;
import com.brightcove.onceux.event.ProgressEventHandler;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.view.BaseVideoView;

/**
 * Ensures that Once Multi-Screen meta data is processed and made available before the
 * video is played.  Also unpacks the data and communicates to components so each
 * has the correct meta data to make the right calls.
 */
public class AdMetadataStateManager extends AbstractOnceUxManager {

    /**
     * The log tag.
     */
    final static private String TAG = AdMetadataStateManager.class.getSimpleName();
    /**
     * The save and restore state key name.
     */
    private final static String AD_METADATA_STATE_KEY = "adMetaDataStateKey";
    /**
     * The handler of progress events during the life cycle of this component. 
     */
    private ProgressEventHandler progressEventHandler;
    /**
     * The schedule of ads from the meta data.
     */
    private Timeline timeline;
    /**
     * Tells whether HLS is the recommended delivery mechanism from Once Multi-Screen.
     */
    private final boolean isHlsRecommended;
    /**
     * The state of the ad meta data processing and availability for the actual processing of
     * events.
     */
    private AdMetadataState state;
    /**
     * During {@link AdMetadataState#PROCESSING}, save this play event for later playback when
     * {@link AdMetadataState#AVAILABLE} is reached.
     */
    private Event lastSavedPlayEvent;
    /**
     * The paused position saved for later playback.
     */
    private int pausedPosition;

    /**
     * Constructor
     *
     * @param context the context of the enclosing application
     * @param videoView the enclosing video player
     * @param protocol the type of schedule protocol returned by Once Multi-Screen
     * @param format the format returned by Once Multi-Screen
     * @param isHlsRecommended whether {@link ProtocolType#HLS} is recommended by Once Multi-Screen
     */
    public AdMetadataStateManager(Context context, BaseVideoView videoView, ProtocolType protocol, FormatType format, boolean isHlsRecommended) {
        super(context, videoView, protocol, format);
        this.isHlsRecommended = isHlsRecommended;
        // Starting UNAVAILABLE makes the first play event trigger a metadata fetch.
        state = AdMetadataState.UNAVAILABLE;
    }

    /**
     * Processes the URL to the Once Multi-Screen meta data.
     * @param adDataUrl the URL to the Once Multi-Screen meta data for this video.
     */
    public void processVideo(String adDataUrl) {
        // With a null URL no task starts, but the play handler still moves to PROCESSING.
        if (adDataUrl != null) {
            final ProcessAdDataTask task = new ProcessAdDataTask(context, eventEmitter, protocol, format, isHlsRecommended);
            // Runs asynchronously, so this method returns before the metadata is processed.
            task.execute(new String[] { adDataUrl });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void registerEventHandlers() {
        addListener("adDataReady", new AdDataReadyEventHandler(eventEmitter));
        addListener("didPause", new DidPauseEventHandler());
        addListener("play", new PlayEventHandler());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void restoreSavedInstanceState(Bundle bundle) {
        Log.v(TAG, "Restoring saved instance state: bundle = " + bundle);
        final String stateName = bundle.getString(AD_METADATA_STATE_KEY);
        final String errMessage = "%s for ad meta data state: %s.";
        try {
            // Enum.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException when the key is absent (stateName null). Both fall back to
            // UNAVAILABLE, so the next play fetches metadata again.
            state = Enum.valueOf(AdMetadataState.class, stateName);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, String.format(errMessage, "Invalid name encountered", stateName));
            state = AdMetadataState.UNAVAILABLE;
        } catch (NullPointerException e) {
            Log.e(TAG, String.format(errMessage, "No name key exists in the bundle", stateName));
            state = AdMetadataState.UNAVAILABLE;
        }
        // Bundle.getInt returns 0 when "position" is absent.
        pausedPosition = bundle.getInt("position");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void saveInstanceState(Bundle bundle) {
        // state is never null: the constructor and every transition assign a constant.
        bundle.putString(AD_METADATA_STATE_KEY, state.name());
        Log.v(TAG, "Saved instance state: bundle = " + bundle);
    }

    /**
     * Resets the state.
     */
    void reset() {
        this.state = AdMetadataState.UNAVAILABLE;
        this.lastSavedPlayEvent = null;
        this.timeline = null;
        this.pausedPosition = 0;
        if (progressEventHandler != null) {
            // -1 marks no token and no segment. The handler object itself is kept.
            eventEmitter.off("progress", progressEventHandler.getToken());
            progressEventHandler.setToken(-1);
            progressEventHandler.setSegmentIndex(-1);
        }
    }

    /**
     * Play gate. It blocks playback until metadata is ready and, after a pause, restores the saved
     * position.
     */
    private class PlayEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            final String adDataUrl = (String) event.properties.get("adDataUrl");

            Log.v(TAG, "PlayEventHandler: state = " + String.valueOf(state));
            switch (state) {
            case UNAVAILABLE:
                // Stops playback until metadata arrives. This first event is stored and replayed
                // once the metadata is available.
                lastSavedPlayEvent = event;
                event.preventDefault();
                processVideo(adDataUrl);
                state = AdMetadataState.PROCESSING;
                break;
            case AVAILABLE:
                state = AdMetadataState.PLAYING;
                break;
            case PROCESSING:
                // Only the latest held play event is kept; earlier ones are overwritten.
                lastSavedPlayEvent = event;
                event.preventDefault();
                break;
            case PLAYING:
                break;
	        case PAUSED:
                // Overrides the event's playheadPosition with the position recorded on the last
                // didPause.
                processResume(event);
                state = AdMetadataState.PLAYING;
	            break;
            // Reached for UNKNOWN, which this class only gets when it is restored by name from a
            // bundle.
            default:
                final String warnMessage = "Play event handling is in the unexpected state: %s.  Switching to unavailable.";
                Log.wtf(TAG, String.format(warnMessage, state));
                state = AdMetadataState.UNAVAILABLE;
                lastSavedPlayEvent = null;
                break;
            }
        }
    }

    private void processResume(Event event) {
        Log.v(TAG, String.format("About to resume: pausedPosition = " + pausedPosition + ", original playheadPosition = " + event.properties.get("playheadPosition")));
        event.properties.put("playheadPosition", pausedPosition);
    }

    private class DidPauseEventHandler implements EventListener {

        @Override
        public void processEvent(Event event) {
            final int playheadPosition = event.getIntegerProperty("playheadPosition");

            pausedPosition = playheadPosition;
            Log.v(TAG, String.format("PAUSE event triggered with playheadPosition/pausedPosition: %d/%d", playheadPosition, pausedPosition));
            // PAUSED is set from any state, including PROCESSING. A following play then resumes
            // through processResume instead of being held.
            state = AdMetadataState.PAUSED;
        }

    }

    private class AdDataReadyEventHandler extends OnceUxEventListener {

        public AdDataReadyEventHandler(EventEmitter eventEmitter) {
            super(eventEmitter);
        }

        @Override
        @Default
        public void processEvent(Event event) {
            // Set before re-emitting, so the replayed play event takes the AVAILABLE branch and
            // becomes PLAYING rather than being held again.
            state = AdMetadataState.AVAILABLE;

            if (lastSavedPlayEvent != null) {
                eventEmitter.emit(lastSavedPlayEvent.getType(), lastSavedPlayEvent.properties);
                // Cleared so a held play event is replayed at most once.
                lastSavedPlayEvent = null;
            }

            setupProgressEventHandler(event);
        }

        private void setupProgressEventHandler(Event event) {
            if (progressEventHandler != null) {
                // Unsubscribes the previous handler, so repeated adDataReady events leave exactly
                // one progress listener.
                eventEmitter.off("progress", progressEventHandler.getToken());
            }
            
            progressEventHandler = new ProgressEventHandler();
            progressEventHandler.setToken(eventEmitter.on("progress", progressEventHandler));

            final Object eventTimeline = event.properties.get("vmapTimeline");
            // A missing or non-Timeline value leaves timeline null.
            timeline = eventTimeline instanceof Timeline ? (Timeline) eventTimeline : null;
        }

    }

    /**
     * The states of the ad meta data processing and availability.
     */
    private enum AdMetadataState { AVAILABLE, PAUSED, PLAYING, PROCESSING, UNAVAILABLE, UNKNOWN }
}
