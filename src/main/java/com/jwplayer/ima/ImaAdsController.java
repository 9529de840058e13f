/*
 * Drives IMA ad playback for a list of ad breaks, one tag at a time. onAdBreaks queues the breaks
 * and creates an AdPlaybackHandler that receives every ad event. playNextBreak takes the head
 * break and loads its tags into pendingTags. requestNextAd then sends each tag through a fresh
 * AdsLoader, which hands the AdsManager back to this object. Manager events start playback or
 * block and unblock content through the JS bridge; ALL_ADS_COMPLETED and errors move on to the
 * next tag or break. Content is unblocked once the break queue is empty, and a negative
 * entitlement result empties that queue.
 */
package com.jwplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.adrequest.AdRequestParams;
import com.jwplayer.ima.loader.AdsLoaderFactory;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.AdPosition;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import eventtypes.ViewableEventType;
import eventtypes.AdEventType;

import app.bridge.PlayerBridge;
import app.bridge.PlayerStatus;

import adevents.AdEventsListener;

import eventbus.EventBus;

public class ImaAdsController implements AdsLoader.AdsLoadedListener, CanPlayAdsListener {
    private static final String logTag;
    private final JwAdPlayer playbackController;
    private final ImaJsBridge jsBridge;
    private final ImaSdkFactory sdkFactory;
    private final PlayerContentProgressProvider contentProgressProvider;
    private final AdEventsListener eventListener;
    private final PlayerBridge playerSettings;
    private final EventBus<ViewableEventType> parserHolder;
    private final PlayerStatus userSettings;
    private final EventBus<AdEventType> configHolder;
    private final AdsEntitlementManager entitlementManager;
    /**
     * Breaks still to play, consumed from the front by playNextBreak; the break in progress is
     * held separately in currentAdBreak.
     */
    private CopyOnWriteArrayList<AdBreak> pendingAdBreaks = new CopyOnWriteArrayList();
    private AdBreak currentAdBreak;
    private AdPosition currentPosition;
    /**
     * Tags of the current break not yet requested, consumed from the front by requestNextAd.
     */
    private CopyOnWriteArrayList<String> pendingTags;
    AdPlaybackHandler currentBreakHandler;
    /**
     * When set, cue points from each AdsManager go to the JS bridge, and the manager is not
     * destroyed when content is unblocked.
     */
    private boolean cuesEnabled;
    /**
     * Together with loaded, decides when start() is called: on LOADED if autoPlay is already set,
     * or in a repeated onAdBreaks call if the ad has already loaded.
     */
    private boolean autoPlay;
    private boolean loaded;
    /**
     * Set from the entitlement result; while false, onAdBreaks ignores new breaks.
     */
    private boolean enabled;
    AdsManager adsManager;
    private AdsLoader adsLoader;
    final WebViewWatcher viewHolder;
    private AdsLoaderFactory adsLoaderFactory;
    private ViewGroup adContainer_;
    private Context context;
    private ImaSdkSettings sdkSettings;
    private AdErrorEvent.AdErrorListener errorListener;
    private PrivateLifecycleObserverIc lifecycleObserver;

    public ImaAdsController(ImaJsBridge imaJsBridge, ImaSdkFactory sdkFactory, PlayerContentProgressProvider contentProgressProvider, WebViewWatcher viewHolder, JwAdPlayer videoPlayerWithAdPlayback, PlayerBridge playerSettings, PlayerStatus userSettings, EventBus<ViewableEventType> adMarkup, EventBus<AdEventType> adOutcomeReporter, AdsEntitlementManager adQueueHandler, AdsLoaderFactory adsLoaderFactory, ViewGroup container, Context context, ImaSdkSettings sdkSettings, AdErrorEvent.AdErrorListener errorListener, Lifecycle lifecycle, Handler handler, AdEventsListener eventListener) {
        this.currentPosition = AdPosition.UNKNOWN;
        this.pendingTags = new CopyOnWriteArrayList();
        this.cuesEnabled = false;
        this.autoPlay = false;
        this.loaded = false;
        this.enabled = true;
        this.eventListener = eventListener;
        this.jsBridge = imaJsBridge;
        this.sdkFactory = sdkFactory;
        this.contentProgressProvider = contentProgressProvider;
        this.viewHolder = viewHolder;
        this.playbackController = videoPlayerWithAdPlayback;
        this.playerSettings = playerSettings;
        this.userSettings = userSettings;
        this.parserHolder = adMarkup;
        this.configHolder = adOutcomeReporter;
        this.entitlementManager = adQueueHandler;
        this.adsLoaderFactory = adsLoaderFactory;
        this.adContainer_ = container;
        this.context = context;
        this.sdkSettings = sdkSettings;
        this.errorListener = errorListener;
        handler.post(() -> {
            this.observeLifecycle(lifecycle);
        });
    }

    /**
     * Attaches error and event listeners before init(), and only then stores the manager in
     * adsManager. An ad error is reported to the current break handler and skips to the next tag,
     * or to the next break when no tags remain.
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        final AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public final void onAdError(AdErrorEvent adErrorEvent) {
                StringBuilder sb = new StringBuilder("Ad Error: ");
                sb.append(adErrorEvent.getError().getMessage());
                ImaAdsController.this.currentBreakHandler.reportError(adErrorEvent);
                ImaAdsController.this.requestNextAd();
            }
        });
        adsManager.addAdEventListener(new AdEvent.AdEventListener() {
            @Override
            public final void onAdEvent(AdEvent adEvent) {
                if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
                    StringBuilder sb = new StringBuilder("Event: ");
                    sb.append(adEvent.getType());
                }
                // Forwarded before the switch, so the handler sees ALL_ADS_COMPLETED while
                // currentAdBreak is still set.
                ImaAdsController.this.currentBreakHandler.onAdEvent(adEvent, ImaAdsController.this.currentPosition, ImaAdsController.this.currentAdBreak.getOffset());
                switch (adEvent.getType()) {
                    case LOADED:
                        ImaAdsController.this.loaded = true;
                        // With autoPlay false, the loaded ad waits until onAdBreaks repeats this
                        // break with autoStart set.
                        if (ImaAdsController.this.autoPlay) {
                            String logTag = ImaAdsController.logTag;
                            adsManager.start();
                        }
                        break;
                    case CONTENT_PAUSE_REQUESTED:
                        ImaAdsController.this.jsBridge.jsEvaluator.execute("playerInstance.plugins.imaPluginSdk.blockContent();", true, true);
                        break;
                    case CONTENT_RESUME_REQUESTED:
                        ImaAdsController.this.tryUnblockContent();
                        break;
                    case RESUMED:
                        ImaAdsController.this.playbackController.startPlayback();
                        break;
                    case ALL_ADS_COMPLETED: {
                        String logTag = ImaAdsController.logTag;
                        // Clearing the break means a later onAdBreaks call is never taken as a
                        // repeat of it. The loader is released before playNextBreak creates a new
                        // one.
                        ImaAdsController.this.currentAdBreak = null;
                        ImaAdsController.this.releaseLoader();
                        ImaAdsController.this.playNextBreak();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        adsManager.init();
        // Cue points are copied from the List<Float> into a float array for the bridge.
        if (this.cuesEnabled) {
            List<Float> adCuePoints = adsManager.getAdCuePoints();
            float[] cues = new float[adCuePoints.size()];
            for (int i = 0; i < adCuePoints.size(); i++) {
                cues[i] = ((Float) adCuePoints.get(i)).floatValue();
            }
            this.jsBridge.setCues(cues);
        }
        this.adsManager = adsManager;
    }

    /**
     * Returns false while breaks remain queued, leaving content blocked. Otherwise it unblocks
     * content and destroys the manager unless cues are in use. Returning true tells playNextBreak
     * there is nothing left to play.
     */
    private boolean tryUnblockContent() {
        if (this.pendingAdBreaks.size() > 0) {
            return false;
        } else {
            this.jsBridge.jsEvaluator.execute("playerInstance.plugins.imaPluginSdk.unblockContent();", true, true);
            if (this.adsManager != null && !this.cuesEnabled) {
                this.adsManager.destroy();
                this.adsManager = null;
            }
            return true;
        }
    }

    private void playNextBreak() {
        // Removes the web view left by the previous ad, if any, before deciding what plays next.
        if (this.viewHolder.webView != null) {
            this.viewHolder.container.removeView(this.viewHolder.webView);
        }
        if (!this.tryUnblockContent()) {
            // The head break becomes current, its tags replace any left from the previous break,
            // and it is removed from the queue before its first tag is requested.
            AdBreak adBreak = (AdBreak) this.pendingAdBreaks.get(0);
            this.currentAdBreak = adBreak;
            this.currentPosition = AdPositionResolver.getAdPosition(adBreak);
            this.pendingTags.clear();
            this.pendingTags.addAll(adBreak.getTag());
            this.pendingAdBreaks.remove(0);
            this.requestNextAd();
        }
    }

    private void requestNextAd() {
        // playNextBreak and requestNextAd call each other until a request is sent or both queues
        // are empty. For example, a break with an empty tag list is passed straight through to the
        // next break.
        if (this.pendingTags.size() <= 0) {
            this.playNextBreak();
        } else {
            String nextTag = (String) this.pendingTags.get(0);
            this.pendingTags.remove(0);
            this.currentBreakHandler.setContentUrl(nextTag);
            AdsRequest adsRequest = this.sdkFactory.createAdsRequest();
            adsRequest.setAdTagUrl(nextTag);
            // Break-level custom params are merged into the tag URL. The request also gets the
            // content progress provider and the current mute state.
            AdRequestParams.addCustomParams(adsRequest, this.currentAdBreak.getCustomParams());
            adsRequest.setContentProgressProvider(this.contentProgressProvider);
            adsRequest.setAdWillPlayMuted(this.userSettings.isMuted());
            // Reset so that a LOADED state from the previous tag cannot trigger start() from
            // onAdBreaks before this request loads.
            this.loaded = false;
            this.adsLoader = AdsLoaderFactory.createAdsLoader(this.sdkFactory, this.adContainer_, this.playbackController, this.context, this.sdkSettings, this.errorListener, this);
            this.adsLoader.requestAds(adsRequest);
        }
    }

    private void observeLifecycle(Lifecycle lifecycle) {
        this.lifecycleObserver = new PrivateLifecycleObserverIc(lifecycle, this);
    }

    /**
     * Requires a non-empty list whose first break has at least one tag. A repeat of the current
     * break, with the same tags and the same non-blank offset, only updates the pod total and may
     * start the loaded ad. Any other call replaces the queue, creates a new AdPlaybackHandler
     * shared with the player, destroys the old manager and starts the first break.
     */
    public final void onAdBreaks(List<AdBreak> adBreaks, boolean cues, boolean autoStart) {
        adBreaks.size();

        String tag = (String) ((AdBreak) adBreaks.get(0)).getTag().get(0);
        ((AdBreak) adBreaks.get(0)).getOffset();
        if (this.enabled) {
            // Entitlement is requested on every call. Once the check has completed, the answer is
            // posted back to onResult, which can still clear what this call queues.
            this.entitlementManager.requestCanPlayAds(this);
            this.cuesEnabled = cues;
            this.autoPlay = autoStart;
            if (this.currentAdBreak != null) {
                boolean sameTag = this.currentAdBreak.getTag().equals(adBreaks.get(0).getTag());
                // A blank offset never counts as a repeat, so such breaks always restart from
                // scratch.
                boolean isBlank = adBreaks.get(0).getOffset() == null || adBreaks.get(0).getOffset().equals("");
                boolean sameOffset = Objects.equals(this.currentAdBreak.getOffset(), adBreaks.get(0).getOffset());
                if (!isBlank && sameTag && sameOffset) {
                    AdPlaybackHandler adPlayer = this.currentBreakHandler;
                    int adCount = adBreaks.size();
                    // Example: a repeat call with three breaks sets the pod total to 3 while the
                    // existing manager keeps playing.
                    adPlayer.podTracker.totalAds = adCount;
                    if (!autoStart || !this.loaded) {
                        return;
                    }

                    this.adsManager.start();
                    return;
                }
            }

            this.pendingAdBreaks.clear();
            this.pendingAdBreaks.addAll(adBreaks);
            AdBreak adBreak = (AdBreak) adBreaks.get(0);
            AdPosition adPosition = AdPositionResolver.getAdPosition(adBreak);
            String firstTag = (String) adBreak.getTag().get(0);
            AdPlaybackHandler adPlayer = new AdPlaybackHandler(firstTag, this.eventListener, this.configHolder, this.parserHolder, this.playbackController, adPosition, adBreaks.size());
            this.playbackController.adHandler = adPlayer;
            this.currentBreakHandler = adPlayer;
            // The previous list's manager is destroyed before the first new break is requested.
            if (this.adsManager != null) {
                this.adsManager.destroy();
                this.adsManager = null;
            }

            this.playNextBreak();
        }
    }

    @Override
    public final void onResult(boolean result) {
        this.enabled = result;
        if (!result) {
            this.autoPlay = false;
            this.pendingAdBreaks.clear();
            this.tryUnblockContent();
        }

    }

    /**
     * Detaches the error listener and this controller before release and then clears the field, so
     * a second call does nothing. Called when all ads complete and when the lifecycle is
     * destroyed.
     */
    final void releaseLoader() {
        if (this.adsLoader != null) {
            this.adsLoader.removeAdErrorListener(this.errorListener);
            this.adsLoader.removeAdsLoadedListener(this);
            this.adsLoader.release();
            this.adsLoader = null;
        }

    }

    static {
        logTag = "f";
    }
}
