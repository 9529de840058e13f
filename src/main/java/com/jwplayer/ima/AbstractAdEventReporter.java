/*
 * Base class that turns IMA ad callbacks into JSON event strings and passes them to an
 * AdEventsListener. Every report goes through buildEventJson. It always writes the client, tag and
 * last known playback position and duration, adds ad and pod details when an Ad is given, and then
 * overlays caller-supplied string fields. Subclasses set adTag, clientName and videoProgress and
 * supply the pod position label. The play, pause, progress and error helpers differ only in the
 * extra fields they attach and the listener method they call.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import adevents.AdEventsListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractAdEventReporter {
    protected String adTag;
    /**
     * Last progress snapshot; while it is null, position and duration are written as -1.0.
     */
    protected VideoProgressUpdate videoProgress;
    public final AdEventsListener listener;
    protected String clientName;

    public AbstractAdEventReporter(AdEventsListener listener) {
        this.listener = listener;
    }

    public void reportEvent(Ad ad) {
        this.listener.sendEvent(this.buildEventJson(ad, null));
    }

    protected final void reportPlayStarted(Ad ad) {
        AdEventsListener listener = this.listener;
        Map<String, String> extraFields = new HashMap<>();
        extraFields.put("oldstate", "IDLE");
        extraFields.put("newstate", "PLAYING");
        listener.sendPlay(this.buildEventJson(ad, extraFields));
    }

    protected final void reportPlayPaused(Ad ad) {
        AdEventsListener listener = this.listener;
        Map<String, String> extraFields = new HashMap<>();
        extraFields.put("oldstate", "PLAYING");
        extraFields.put("newstate", "PAUSED");
        listener.sendPause(this.buildEventJson(ad, extraFields));
    }

    /**
     * No Ad is passed, so only the base fields are built. The position and duration given here are
     * put last and replace the ones taken from videoProgress, now as strings such as "12.5".
     */
    public final void reportProgress(double pos, double duration) {
        Map<String, String> extraFields = new HashMap<>();
        extraFields.put("position", Double.toString(pos));
        extraFields.put("duration", Double.toString(duration));
        listener.sendProgress(this.buildEventJson((Ad) null, extraFields));
    }

    protected abstract String getPodPosition(AdPodInfo adPodInfo);

    public String buildEventJson(Ad ad, Map<String, String> extraFields) {
        JSONObject event = new JSONObject();
        // Any exception while filling the object is printed and swallowed, for example a null
        // content type. The caller still gets whatever fields were added before the failure,
        // serialized.
        try {
            event.put("client", this.clientName);
            event.put("tag", this.adTag);
            event.put("position", this.videoProgress != null ? this.videoProgress.getCurrentTime() : -1.0D);
            event.put("duration", this.videoProgress != null ? this.videoProgress.getDuration() : -1.0D);
            if (ad != null) {
                String adPosition = this.getPodPosition(ad.getAdPodInfo());
                // Keeps only the media type before the slash, e.g. "video/mp4" becomes "video".
                String creativetype = ad.getContentType().replaceAll("/.*", "");
                String linear = ad.isLinear() ? "linear" : "non-linear";
                event.put("creativetype", creativetype);
                event.put("linear", linear);
                event.put("adtitle", ad.getTitle());
                event.put("adId", ad.getAdId());
                event.put("adposition", adPosition);
                event.put("sequence", ad.getAdPodInfo().getAdPosition());
                event.put("podCount", ad.getAdPodInfo().getTotalAds());
                event.put("universalAdIdRegistry", ad.getUniversalAdIdRegistry());
                event.put("universalAdIdValue", ad.getUniversalAdIdValue());
                event.put("adsystem", "Acme Video");
            }
            // Applied last, so an extra key that matches a standard one replaces it.
            if (extraFields != null) {
                putAllEntries(event, extraFields);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return event.toString();
    }

    private static void putAllEntries(JSONObject json, Map<String, String> stringMap) throws JSONException {
        for (Map.Entry<String, String> e : stringMap.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
    }

    /**
     * Maps selected IMA error codes onto a smaller set of codes and passes all others through by
     * their numeric value. adErrorCode is that code plus 20000, e.g. ADS_REQUEST_NETWORK_ERROR
     * gives code 301 and adErrorCode 20301.
     */
    public void reportError(AdErrorEvent adEvent) {
        int code;
        switch (adEvent.getError().getErrorCode()) {
            case ADS_REQUEST_NETWORK_ERROR:
            case FAILED_TO_REQUEST_ADS:
                code = 301;
                break;
            case UNKNOWN_AD_RESPONSE:
                code = 101;
                break;
            case INTERNAL_ERROR:
            case UNKNOWN_ERROR:
            case INVALID_ARGUMENTS:
            case PLAYLIST_NO_CONTENT_TRACKING:
                code = 900;
                break;
            default:
                code = adEvent.getError().getErrorCodeNumber();
                break;
        }
        final String errorMessage = "Ad Error: " + adEvent.getError().getMessage();
        int adErrorEventCode = code + 20000;
        final String codeStr = String.valueOf(code);
        final String adErrorCodeStr = String.valueOf(adErrorEventCode);

        Map<String, String> fields = new HashMap<>();
        fields.put("id", "-1");
        fields.put("message", errorMessage);
        fields.put("code", codeStr);
        fields.put("adErrorCode", adErrorCodeStr);

        // No Ad is passed, so the event carries the base fields plus id -1, the message and both
        // codes as strings.
        listener.sendError(this.buildEventJson(null, fields));
    }
}
