/*
 * Turns IMA DAI ad events into calls on the analytics listener held by the base reporter, with
 * JSON payloads tagged with the client name IMA_DAI. reportEvent stores the latest content
 * progress before it dispatches, and getPodPosition later uses that progress's duration. The
 * reportProgress flag, changed here by PAUSED and RESUMED and also by DaiAdsManager, decides
 * whether AD_PROGRESS events are forwarded.
 */
package com.jwplayer.ima.dai;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.ima.AbstractAdEventReporter;
import com.jwplayer.pub.api.media.ads.AdPosition;

import java.util.Locale;
import java.util.Map;

import adevents.AdEventsListener;

/**
 * {@link AbstractAdEventReporter} implementation for DAI.
 */

public final class DaiEventReporter
extends AbstractAdEventReporter {

    private final String positionKey = "adposition";
    /**
     * Package-private so DaiAdsManager can turn progress reporting on and off around its own pause
     * and resume handling.
     */
    boolean reportProgress = true;
    /**
     * @param aAdEventListener The listener that this reporter sends ad events to.
     */
    DaiEventReporter(AdEventsListener aAdEventListener) {
        super(aAdEventListener);
        this.adTag = "";
    }

    public void reportEvent(AdEvent event, VideoProgressUpdate vpu, StreamManager streamManager, Map<String, String> adData) {
        AdEvent.AdEventType eventType = event.getType();
        Ad ad = event.getAd();

        // Stored on every event, before any dispatch, so getPodPosition compares against the
        // current content duration.
        videoProgress = vpu;
        switch (eventType) {
            case CLICKED:
                listener.onAdClick(buildEventJson(ad, null));
                break;
            case SKIPPED:
                listener.onAdSkipped(buildEventJson(ad, null));
                break;
            case COMPLETED:
                listener.onAdComplete(buildEventJson(ad, null));
                break;
            case STARTED:
                reportEvent(ad);
                reportPlayStarted(ad);
                break;
            case PAUSED:
                reportProgress = false;
                reportPlayPaused(ad);
                break;
            case RESUMED:
                reportProgress = true;
                reportPlayStarted(ad);
                break;
            case AD_PROGRESS:
                // While progress reporting is off, AD_PROGRESS events are dropped. Otherwise the
                // current time and duration come from the stream manager's progress info, not from
                // the event.
                if (reportProgress) {
                    AdProgressInfo info = streamManager.getAdProgressInfo();
                    reportProgress(info.getCurrentTime(), info.getDuration());
                }
                break;
            case AD_BREAK_ENDED:
                // Only the two break events carry the position map from DaiAdsManager. Click, skip
                // and complete events pass null.
                listener.onAdBreakEnd(buildEventJson(ad, adData));
                break;
            case AD_BREAK_STARTED:
                listener.onAdBreakStart(buildEventJson(ad, adData));
                break;
            default:
                break;
        }


    }

    @Override
    public String buildEventJson(Ad ad, Map<String, String> map) {
        // Set before every build so each payload is tagged with IMA_DAI.
        clientName = "IMA_DAI";
        return super.buildEventJson(ad, map);
    }

    /**
     * An offset of 0 gives the lowercased PRE name. A pod whose offset plus maximum duration
     * reaches the content duration gives POST, so with a 600-second stream an offset of 570 and a
     * maximum of 30 reach 600 and count as post. Anything else, such as an offset of 300, gives
     * MID.
     */
    @Override
    public String getPodPosition(AdPodInfo info) {
        double offset = info.getTimeOffset();
        if (offset == 0.0) {
            return AdPosition.PRE.toString().toLowerCase(Locale.US);
        } else if (offset + info.getMaxDuration() >= videoProgress.getDuration()) {
            return AdPosition.POST.toString().toLowerCase(Locale.US);
        } else {
            return AdPosition.MID.toString().toLowerCase(Locale.US);
        }
    }
}
