/*
 * Turns IMA ad events for one ad break into callbacks on the shared listener, each carrying a JSON
 * payload built with the ad player's current progress. The constructor stores itself on the ad
 * player as its handler and wraps the ad and viewability buses in a tracker that reports viewable
 * impressions for the most recently reported ad. An inner tracker counts finished, skipped and
 * failed ads, so the break-ended callback fires once the pod's size is reached. When that happens,
 * the tracker's listeners are removed from both buses.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.jwplayer.pub.api.media.ads.AdPosition;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import adevents.AdEventsListener;
import eventbus.EventBus;
import eventtypes.AdEventType;
import eventtypes.ViewableEventType;
import tracking.ViewableImpressionTracker;

public class AdPlaybackHandler extends AbstractAdEventReporter {
    private static final String TAG = "i";
    private final JwAdPlayer adPlayer;
    private final AdPosition position;
    /**
     * Holds the expected pod size and how many ads of it have finished. STARTED reads it to decide
     * whether an ad is the first of the pod.
     */
    AdPodTracker podTracker;
    private ViewableImpressionTracker eventTracker;

    final class AdPodTracker {
        int count = 0, totalAds;
        public AdPodTracker(int totalAds) {
            this.totalAds = totalAds;
        }
        /**
         * Counts one finished ad and ends the break when the count reaches a positive total. For
         * example, with totalAds 3 the third call fires onAdBreakEnded and zeroes both fields.
         * After that, totalAds is 0, so further calls only raise count and fire nothing.
         */
        public final void onAdPodComplete(Ad ad) {
            this.count++;
            if (this.totalAds > 0 && this.count >= this.totalAds) {
                listener.onAdBreakEnded(buildEventJson(ad, null));
                this.totalAds = 0;
                this.count = 0;
                ViewableImpressionTracker tracker = eventTracker;
                // Detaching the viewability tracker from every event it listens to stops
                // impressions being reported once the break is over.
                tracker.adEvents.removeListener(AdEventType.AD_COMPLETE, tracker);
                tracker.adEvents.removeListener(AdEventType.AD_PAUSE, tracker);
                tracker.adEvents.removeListener(AdEventType.AD_PLAY, tracker);
                tracker.viewableEvents.removeListener(ViewableEventType.VIEWABLE, tracker);
            }
        }
    }

    public AdPlaybackHandler(String adTag,
                             AdEventsListener listener,
                             EventBus<AdEventType> adEvents,
                             EventBus<ViewableEventType> viewableEvents,
                             JwAdPlayer adPlayer,
                             AdPosition position,
                             int totalAds) {
        super(listener);
        this.adTag = adTag;
        this.adPlayer = adPlayer;
        this.position = position;
        this.podTracker = new AdPodTracker(totalAds);

        // Registering here is what lets the ad player hand this handler to its position timer.
        adPlayer.adHandler = this;

        // The callback reads currentAd when it fires rather than when it is built, so it reports
        // whichever ad reportEvent set last.
        eventTracker = new ViewableImpressionTracker(adEvents, viewableEvents, () ->
                this.listener.onAdViewableImpression(buildEventJson(currentAd, null))
        );
    }

    public final void setContentUrl(String url) {
        adTag = url;
    }

    public final void onAdEvent(AdEvent event, AdPosition adPosition, String offset) {
        AdEvent.AdEventType eventType = event.getType();
        Ad ad = event.getAd();
        switch (eventType) {
            case STARTED:
                AdPodTracker tracker = this.podTracker;
                Ad startedAd = event.getAd();
                // Only the first ad of a pod has count 0, so the break-started callback fires once
                // per pod and not once per ad.
                if (tracker.count == 0) {
                    // first ad of the pod: a single expected ad is replaced by the pod's real size
                    if (tracker.totalAds == 1) {
                        AdPodInfo podInfo = startedAd.getAdPodInfo();
                        if (podInfo != null) {
                            // For example, a tracker created with 1 but whose pod info says 3 now
                            // waits for three completions before ending the break.
                            tracker.totalAds = podInfo.getTotalAds();
                        }
                    }
                    listener.onAdBreakStarted(buildEventJson(startedAd, null));
                }
                // Remembered so CONTENT_RESUME_REQUESTED can still report completion if content
                // resumes before COMPLETED or SKIPPED clears it.
                this.lastAd = event.getAd();
                reportEvent(event.getAd());
                reportPlayStarted(event.getAd());
                break;
            case PAUSED:
                reportPlayPaused(event.getAd());
                break;
            case COMPLETED:
                this.lastAd = null;
                listener.onAdComplete(buildEventJson(ad, null));
                this.podTracker.onAdPodComplete(event.getAd());
                break;
            case RESUMED:
                reportPlayStarted(event.getAd());
                break;
            case CLICKED:
                listener.onAdClicked(buildEventJson(ad, null));
                break;
            case SKIPPED:
                this.lastAd = null;
                listener.onAdSkipped(buildEventJson(ad, null));
                // A skip counts toward the pod total the same as a completion, so a pod with
                // skipped ads still ends.
                this.podTracker.onAdPodComplete(event.getAd());
                break;
            case CONTENT_RESUME_REQUESTED:
                if (this.lastAd != null) {
                    listener.onAdComplete(buildEventJson(this.lastAd, null));
                }
                break;
            case LOG:
                Objects.toString(event.getAdData());
                break;
            case LOADED:
                Map<String, String> map = new HashMap<>();
                // Both adPosition and offset must be non-null here, because each is lowercased
                // with Locale.US before being placed in the payload map.
                map.put("adposition", adPosition.toString().toLowerCase(Locale.US));
                map.put("offset", offset.toLowerCase(Locale.US));
                this.listener.onAdLoaded(this.buildEventJson(null, map));
                break;
        }
    }

    @Override public final void reportError(AdErrorEvent event) {
        super.reportError(event);
        // A failed ad is counted as finished with no ad attached, so an error does not leave the
        // break waiting forever.
        podTracker.onAdPodComplete(null);
    }

    @Override public final void reportEvent(Ad ad) {
        // Stored before the superclass reports, so a viewable impression that fires later refers
        // to this ad.
        currentAd = ad;
        super.reportEvent(ad);
    }

    @Override public final String buildEventJson(Ad ad, Map<String, String> map) {
        // Progress is read fresh on every payload, and getAdProgress also pushes that progress to
        // the ad player's callbacks.
        videoProgress = adPlayer.getAdProgress();
        clientName = "GOOGIMA_SDKS";
        return super.buildEventJson(ad, map);
    }

    @Override protected final String getPodPosition(AdPodInfo adPodInfo) {
        // The pod info is ignored, and every ad reports the position this handler was created
        // with.
        return this.position.toString();
    }

    /**
     * Set when an ad starts and cleared when it completes or is skipped, so it is non-null only
     * while an ad is playing.
     */
    private Ad lastAd;
    private Ad currentAd = null;
}
