package com.brightcove.onceux;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vmap.AdSegment;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.onceux.AdResponse;
import com.brightcove.player.onceux.FormatType;
import com.brightcove.player.onceux.OnceUxLibrary;
import com.brightcove.player.onceux.ProtocolType;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.onceux.Trigger;
import com.brightcove.player.onceux.TriggerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Fetches the ad response off the main thread, then emits the result on the main thread. The
 * "error" event comes first on failure, and "adDataReady" is always emitted. adId and adTitle
 * carry state from one trigger to the next, so triggers must be processed in timeline order.
 */
public class ProcessAdDataTask extends AsyncTask<String, Void, AdResponse> {

    private static final String TAG = ProcessAdDataTask.class.getSimpleName();
    
    /**
     * Compared with equals in setupAdSegment; any other string, such as "END", selects the
     * end-of-segment values.
     */
    private static final String START = "START";

    private EventEmitter eventEmitter;

    private ProtocolType protocol;
    private FormatType format;
    private Resources resources;

    /**
     * Selects the BCOV-Once-Accept value sent with the request in getCustomProperties.
     */
    private boolean isHlsRecommended;

    /**
     * Set by a startAd trigger and cleared by an endAd trigger. Linear events built in between
     * copy them, so they depend on the order in which triggers are processed.
     */
    private String adId;
    private String adTitle;
    
    public ProcessAdDataTask(Context context, EventEmitter eventEmitter, ProtocolType protocol, FormatType format, boolean isHlsRecommended) {
        super();
        resources = context.getResources();
        this.eventEmitter = eventEmitter;
        this.protocol = protocol;
        this.format = format;
        this.isHlsRecommended = isHlsRecommended;
    }

    /**
     * Retrieves the {@link AdResponse} on a background thread, either for the
     * supplied VMAP URL or, when none is given, the default one.
     */
    @Override
    protected AdResponse doInBackground(String... params) {
        // Only a single parameter is read; with zero or several parameters the default request is
        // used.
        String vmapUrl = null;
        if (params.length == 1) {
            vmapUrl = params[0];
        }
        OnceUxLibrary onceUxLibrary = new OnceUxLibrary(getCustomProperties());
        // A null or empty URL takes the no-argument request, which is not given protocol or
        // format.
        return vmapUrl == null || vmapUrl.isEmpty() ? onceUxLibrary.getAdResponse() : onceUxLibrary.getAdResponse(protocol, format, vmapUrl);
    }

    /**
     * Processes the retrieved {@link AdResponse} and emits the events
     * required by the listeners.
     */
    @Override
    protected void onPostExecute(AdResponse adResponse) {
        processResponse(adResponse);
    }
    
    /**
     * Emits an error event with the supplied {@code message}.
     * 
     * @param message
     *     The message to send out with the error event.
     */
    private void emitError(String message) {
        Map<String,Object> properties = new HashMap<String,Object>();
        properties.put("message", message);
        eventEmitter.emit("error", properties);
    }
    
    /**
     * Returns a {@code Map} whose keys are the playhead position on the whole 
     * timeline (ad segments) at which/when each ad segment is being fired and 
     * the values are a {@code List} of {@link Event}s which describe the 
     * {@link TriggerType} that is to be emitted.
     * 
     * @param timeline
     *     The timeline to process {@link Trigger}s into {@link Event}s.
     *  
     * @return
     *     Returns a {@code Map} whose keys are the playhead position on the 
     *     whole timeline (ad segments) at which/when each ad segment is being 
     *     fired and the values are a {@code List} of {@link Event}s which 
     *     describe the {@link TriggerType} that is to be emitted.
     */
    private SparseArray<List<Event>> getProgressMap(Timeline timeline) {
        SparseArray<List<Event>> progressMap = new SparseArray<List<Event>>();

        SparseArray<List<Trigger>> triggerMap = timeline.getTriggerMap();
        // SparseArray keys are visited in ascending order. This lets the adId and adTitle set at
        // earlier positions reach the linear events at later ones.
        for (int i = 0; i < triggerMap.size(); i++) {
            // Every key gets a list, even when its trigger list is empty.
            List<Event> events = new ArrayList<Event>();
            progressMap.put(triggerMap.keyAt(i), events);
            List<Trigger> triggers = triggerMap.valueAt(i);
            for (Trigger trigger : triggers) {
                processTrigger(trigger, events, timeline.getContentLength());
            }
        }
        
        return progressMap;
    }
    
    /**
     * Processes the supplied {@link AdResponse} extracting its binding and 
     * timeline which in turn are used to create a {@link SparseArray} of
     * {@link Event}s which is emitted out with an ad data ready event.
     * 
     * @param adResponse
     *     The {@link AdResponse} to process.
     */
    private void processResponse(AdResponse adResponse) {
        Map<String, Object> properties = new HashMap<String, Object>();
        
        // Prefix shared by the success and error log lines.
        String vmapData = resources.getString(R.string.ad_response_message_text);

        if (!adResponse.hasError()) {
            String noErrorsText = resources.getString(R.string.ad_response_no_errors_text);
            Log.v(TAG, vmapData + noErrorsText);
            properties.put("vmapResponse", adResponse.getBinding());
            // The events in this map are the same instances that ProgressManager later marks as
            // executed.
            properties.put("vmapEventMap", getProgressMap(adResponse.getTimeline()));
            
            properties.put("vmapTimeline", adResponse.getTimeline());
        } else {
            // On failure no event map or timeline is attached, and ProgressManager falls back to
            // an empty map.
            String errors = adResponse.getErrorUrl();
            String errorsText = resources.getString(R.string.ad_response_errors_text) + errors;
            Log.v(TAG, vmapData + errorsText);
            String message = adResponse.getErrorMessage();
            Throwable exception = adResponse.getErrorException();
            if (exception != null) {
               Log.e(TAG, message, exception);
               message += ": " + exception.getMessage();
            } else {
               Log.e(TAG, message);
               message += ": " + resources.getString(R.string.ad_response_no_exception_text);
            }
            // The error event is emitted before adDataReady, so error listeners run first.
            emitError(message);
            properties.put("vmapErrors", message);
        }
        Log.v(TAG, "Emitting: Ad data ready to start the video playing.");
        // Emitted on both paths, so playback can start even when the ad data failed.
        eventEmitter.emit("adDataReady", properties);
    }
    
    
    /**
     * Processes a {@link Trigger} into the appropriate {@link Event} at 
     * its particular position in the timeline.
     * 
     * @param trigger
     *     The {@link Trigger} instance to process.
     * 
     * @param events
     *     List of {@link Event} derived from the processing of the {@link Trigger}.
     * 
     * @param contentLength
     *     The length of the video content (does not include ad durations) being
     *     processed.
     *     
     */
    private void processTrigger(Trigger trigger, List<Event> events, int contentLength) {
        TriggerType type = trigger.getType();
        Event event = new Event(type.getCamelCaseName());
        // Starts at 0; ProgressManager sets it to 1 once the event has been emitted.
        event.properties.put("executed", 0);
        // Added before its setup runs, so it stays in the list with only "executed" when its
        // binding is broken.
        events.add(event);
        switch (type) {
            case END_AD_SEGMENT:                    setupEndAdSegment(trigger, event, contentLength); break;
            case END_COMPANION:                     setupCompanion(trigger, event); break;
            case END_DYNAMIC_VIDEO:                 setupEndDynamicVideo(trigger, event); break;
            case CLICK_THROUGH_LINEAR:              setupClickThroughLinear(trigger, event); break;
            case SEND_IMPRESSION:                   setupSendImpression(trigger, event); break;
            case SEND_TRACKING_BEACON:              setupSendTrackingBeacon(trigger, event); break;
            case START_AD_SEGMENT:                  setupStartAdSegment(trigger, event); break;
            case START_COMPANION:                   setupCompanion(trigger, event); break;
            // adStarted is added right after startLinear and copies its properties after
            // setupLinear, so both carry the same vastLinear, adId, adTitle and stitchedPosition.
            case START_LINEAR: {
                setupLinear(trigger, event);
                Event adEvent = new Event("adStarted");
                adEvent.properties.putAll(event.properties);
                events.add(adEvent);
            } break;
            case END_LINEAR: {
                setupLinear(trigger, event);
                Event adEvent = new Event("adCompleted");
                adEvent.properties.putAll(event.properties);
                events.add(adEvent);
            } break;
            // setupStartAd must run before the linear triggers that follow it, or those triggers
            // get the previous ad's id and title.
            case START_AD:                          setupStartAd(trigger, event); break;
            // The endAd event carries only "executed"; this call just clears the current ad state.
            case END_AD:                            setupEndAd(trigger); break;
            // Unlisted trigger types are still emitted, carrying only "executed".
            default: {}
        }
    }
    
    /**
     * A binding that is not an Ad is stored unchanged and leaves adId as it was. A null InLine
     * leaves adTitle as it was.
     */
    private void setupStartAd(Trigger trigger, Event event) {
        XppBase binding = trigger.getBinding();
        if (binding instanceof Ad) {
            Ad ad = (Ad)binding;
            adId = ad.getId();
            InLine inLine = ad.getInLine();
            if (inLine != null) {
                adTitle = inLine.getAdTitle();
            }
        }
        event.properties.put("vastAd", binding);
    }
    
    private void setupEndAd(Trigger trigger) {
        adId = null;
        adTitle = null;
    }
    
    /**
     * Sets up a start or end ad segment {@link Event}.
     * 
     * @param playheadPositionProperty
     *      {@code "START"} for the start of an ad segment, anything else for
     *      its end.
     * @param trigger
     *      The {@link Trigger} of the particular event.
     * @param event
     *      The {@Event} whose properties are being configured for easy 
     *      transportation to the processing intensive event listeners.
     * @param contentLength
     *      The length of the content that is being played.
     */
    private void setupAdSegment(String playheadPositionProperty, Trigger trigger, Event event, int contentLength) {
        XppBase binding = trigger.getBinding();
        if (binding instanceof AdSegment) {
            AdSegment adSegment = (AdSegment) binding;
            // START: seek controls invisible, playhead 0 and duration equal to the segment
            // duration, e.g. 30. END: controls visible, playhead at the segment's content position
            // and duration equal to the content length. For example, position 120 with content
            // length 600 gives 120/600.
            int visibility = playheadPositionProperty.equals(START) ? View.INVISIBLE : View.VISIBLE;
            int playheadPositionValue = playheadPositionProperty.equals(START) ? 0 : adSegment.getContentPosition();
            int durationValue = playheadPositionProperty.equals(START) ? adSegment.getDuration() : contentLength;
            event.properties.put("vmapAdSegment", adSegment);
            event.properties.put("seekControlsVisibility", getSeekControlsVisibilityMap(visibility));
            event.properties.put("playheadPosition", playheadPositionValue);
            event.properties.put("duration", durationValue);
            event.properties.put("stitchedPosition", trigger.getStitchedPosition());
        } else {
            // The event keeps only "executed" in this case.
            Log.wtf(TAG, String.format("Broken <AdSegment> data binding found for binding: %s.", binding));
        }
    }
    
    /**
     * Sets up an end ad segment {@link Event}.
     * 
     * @param trigger
     *      The {@link Trigger} of the particular event.
     * @param event
     *      The {@Event} whose properties are being configured for easy 
     *      transportation to the processing intensive event listeners.
     * @param contentLength
     *      The length of the content that is being played.
     */
    private void setupEndAdSegment(Trigger trigger, Event event, int contentLength) {
        setupAdSegment("END", trigger, event, contentLength);
    }
    
    /**
     * Sets up an end dynamic video {@link Event}.
     * 
     * @param trigger
     *      The {@link Trigger} of the particular event.
     * @param event
     *      The {@Event} whose properties are being configured for easy 
     *      transportation to the processing intensive event listeners.
     */
    private void setupEndDynamicVideo(Trigger trigger, Event event) {
        // Both values are the stitched position, so the player sees the end of the dynamic video
        // as its full length.
        event.properties.put("playheadPosition", trigger.getStitchedPosition());
        event.properties.put("duration", trigger.getStitchedPosition());
    }
    
    private void setupClickThroughLinear(Trigger trigger, Event event) {
        event.properties.put("vastVideoClicks", trigger.getBinding());
    }
    
    private void setupCompanion(Trigger trigger, Event event) {
        event.properties.put("vastCompanion", trigger.getBinding());
    }
    
    private void setupLinear(Trigger trigger, Event event) {
        event.properties.put("vastLinear", trigger.getBinding());
        event.properties.put("adId", adId);
        event.properties.put("adTitle", adTitle);
        event.properties.put("stitchedPosition", trigger.getStitchedPosition());
    }
    
    /**
     * Sets up a send impression {@link Event}.
     * 
     * @param trigger
     *      The {@link Trigger} of the particular event.
     * @param event
     *      The {@Event} whose properties are being configured for easy 
     *      transportation to the processing intensive event listeners.
     */
    private void setupSendImpression(Trigger trigger, Event event) {
        event.properties.put("impression", trigger.getBinding());
    }

    /**
     * Sets up a send tracking beacon {@link Event}.
     * 
     * @param trigger
     *      The {@link Trigger} of the particular event.
     * @param event
     *      The {@Event} whose properties are being configured for easy 
     *      transportation to the processing intensive event listeners.
     */
    private void setupSendTrackingBeacon(Trigger trigger, Event event) {
        event.properties.put("vastTracking", trigger.getBinding());
    }

    /**
     * Sets up a start ad segment {@link Event}.
     * 
     * @param trigger
     *      The {@link Trigger} of the particular event.
     * @param event
     *      The {@Event} whose properties are being configured for easy 
     *      transportation to the processing intensive event listeners.
     */
    private void setupStartAdSegment(Trigger trigger, Event event) {
        // The START branch takes its duration from the segment, so -1 is never stored.
        setupAdSegment(START, trigger, event, -1);
    }
    
    /**
     * Returns "<unknown>" when the event holds no Companion or the companion has no id.
     */
    private String getCompanionId(Event event) {
        Object companionBinding = event.properties.get("vastCompanion");
        if (companionBinding != null && companionBinding instanceof Companion) {
            Companion companion = (Companion)companionBinding;
            String id = companion.getId();
            if (id != null) {
                return id;
            }
        }
        return "<unknown>";
    }
    
    /**
     * Asks for MP4 unless HLS is recommended, in which case it asks for the HLS playlist type.
     */
    private Properties getCustomProperties() {
        Properties customProperties = new Properties();
        if (!isHlsRecommended) {
            customProperties.put("BCOV-Once-Accept", "video/mp4");
        } else {
            customProperties.put("BCOV-Once-Accept", "application/vnd.apple.mpegurl");
        }
        return customProperties;
    }
    
    /**
     * Keys are control names. Progress bar, ffwd and rew follow the given visibility, pause is
     * always visible and next/prev are always invisible.
     */
    private Map<String, Integer> getSeekControlsVisibilityMap(Integer visibility) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        String[] fadeControls = { 
                "mediacontroller_progress", 
                "ffwd", 
                "rew"
        };
        for (String fadeControl : fadeControls) {
            map.put(fadeControl, visibility);
        }
        
        map.put("pause", View.VISIBLE);
        
        String[] hiddenControls = { 
                "next", 
                "prev"
        };
        for (String hiddenControl : hiddenControls) {
            map.put(hiddenControl, View.INVISIBLE);
        }
        
        return map;
    }

}
