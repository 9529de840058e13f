/*
 * Exposes ad control to page JavaScript through a WebView interface named ImaNativePlugin, and
 * drives an IMA session and its ad player from those calls. Android runs JavaScript interface
 * methods off the main thread, so every method except setCues posts its work to the handler and
 * the session is touched on one thread. init must run before the pause, skip and request calls,
 * because they dereference the session it creates. destroy tears down the session, its ad WebView
 * and the ad player, after which init is needed again. IMA errors are routed to the current break
 * handler, and the page is told to unblock content.
 */
package com.jwplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.BaseManager;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adevents.AdEventsListener;

import app.bridge.JsExecutor;
import app.bridge.PlayerBridge;
import app.bridge.PlayerStatus;

import com.jwplayer.api.config.ads.ima.ImaSdkConfig;
import com.jwplayer.api.json.ads.AdBreakJsonParser;
import com.jwplayer.api.json.ads.ImaSdkConfigJsonParser;
import com.jwplayer.core.ads.PlayerEventDispatcher;
import com.jwplayer.core.ads.UrlResolver;
import com.jwplayer.ima.loader.AdsHelper;
import com.jwplayer.ima.loader.AdsLoaderFactory;
import com.jwplayer.ima.loader.AdsRequestFactory;
import com.jwplayer.ima.loader.AdsServiceFactory;
import com.jwplayer.ima.loader.ImaRequestFactory;

import eventbus.EventBus;

import org.json.JSONException;

import eventtypes.AdEventType;
import eventtypes.ViewableEventType;

import videoplayer.VideoPlayerManager;

public final class ImaJsBridge {
    private final Context context;
    private final androidx.lifecycle.Lifecycle lifecycleOwner;
    private ImaAdsController session;
    private final Handler handler;
    final JsExecutor jsEvaluator;
    private final ViewGroup container;
    private final PlayerContentProgressProvider contentProgressProvider;
    private final WebViewWatcher webViewWatcher;
    private final VideoPlayerManager playbackController;
    private final PlayerBridge cueHandler;
    private final PlayerStatus timeSource;
    private final EventBus<ViewableEventType> viewableListeners;
    private final EventBus<AdEventType> adEventListeners;
    private final ImaSdkConfigJsonParser jsonParser;
    private final AdBreakJsonParser adBreakParser;
    private final AdsServiceFactory adsServiceFactory;
    private final ImaRequestFactory requestFactory;
    private final ImaSdkFactory sdkFactory;
    private PlayerEventDispatcher playerEvents;
    ImaSdkSettings settings;
    private JwAdPlayer adPlayer;
    private AdEventsListener adEnvironment;
    private AdErrorEvent.AdErrorListener adErrorListener;
    /**
     * Set only when ad breaks are loaded from JSON, so errors before that reach no break handler.
     */
    AdPlaybackHandler adHandler;

    public ImaJsBridge(Context context,
                       androidx.lifecycle.Lifecycle lifecycleOwner,
                       WebView webView,
                       Handler handler,
                       JsExecutor jsExecutor,
                       ViewGroup container,
                       PlayerContentProgressProvider contentProvider,
                       WebViewWatcher webViewWatcher,
                       VideoPlayerManager playbackController,
                       PlayerBridge cueMarkerHandler,
                       PlayerStatus playerPositionSource,
                       EventBus<ViewableEventType> viewableEventListeners,
                       EventBus<AdEventType> adEventListeners,
                       ImaSdkConfigJsonParser jsonParser,
                       AdBreakJsonParser adBreakParser,
                       AdsServiceFactory adsServiceFactory,
                       ImaRequestFactory requestFactory,
                       ImaSdkFactory sdkFactory,
                       PlayerEventDispatcher playerEventDispatcher,
                       AdEventsListener adEnvironment) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.handler = handler;
        this.jsEvaluator = jsExecutor;
        this.container = container;
        this.contentProgressProvider = contentProvider;
        this.webViewWatcher = webViewWatcher;
        this.playbackController = playbackController;
        this.cueHandler = cueMarkerHandler;
        this.timeSource = playerPositionSource;
        this.viewableListeners = viewableEventListeners;
        this.adEventListeners = adEventListeners;
        this.jsonParser = jsonParser;
        this.adBreakParser = adBreakParser;
        this.adsServiceFactory = adsServiceFactory;
        this.requestFactory = requestFactory;
        this.sdkFactory = sdkFactory;
        this.playerEvents = playerEventDispatcher;
        this.adEnvironment = adEnvironment;

        // Registration is posted too, so the interface is added on the handler's thread rather
        // than the caller's.
        handler.post(() -> this.registerJsInterface(webView));

        adErrorListener = new AdErrorEvent.AdErrorListener() {
            @Override public final void onAdError(AdErrorEvent adErrorEvent) {
                new StringBuilder("Ad Error: ").append(adErrorEvent.getError().getMessage());

                // Read into a local once, so the null check and the call see the same handler.
                AdPlaybackHandler adPlaybackHandler = adHandler;
                if (adPlaybackHandler != null)
                    adPlaybackHandler.reportError(adErrorEvent);

                // The page is told to unblock content after every ad error, whether or not a
                // handler took the error.
                jsEvaluator.execute("playerInstance.plugins.imaPluginSdk.unblockContent();", true, true);
            }
        };
    }

    @JavascriptInterface
    public final void destroy() {
        handler.post(this::destroyAds);
    }

    @JavascriptInterface
    public final void init(String sdkSettings, String ppid) {
        handler.post(() -> initSession(sdkSettings, ppid));
    }

    @JavascriptInterface
    public final void pauseAd(boolean pause) {
        handler.post(() -> setAdPaused(pause));
    }

    @JavascriptInterface
    public final void playAd(String[] adTags) {
        handler.post(() -> playAdBreaks(adTags));
    }

    @JavascriptInterface
    public final void requestAds(String vmapJson, boolean autoPlay) {
        handler.post(() -> loadAdBreaksFromJson(vmapJson, autoPlay));
    }

    @JavascriptInterface
    public final void requestVmap(String adTag) {
        handler.post(() -> playAdTag(adTag));
    }

    @JavascriptInterface
    public final void setCues(float[] cueTimes) {
        List<CueMarker> cues = new ArrayList<>(cueTimes.length);
        for (float cueTime : cueTimes) {
            String time = String.valueOf(cueTime);
            cues.add(new CueMarker(time, null, "Advertisement", "ads"));
        }
        cueHandler.onCueMarkers(cues);
    }

    @JavascriptInterface
    public final void skipAd() {
        handler.post(this::skipCurrentAd);
    }

    private void registerJsInterface(WebView webView) {
        webView.addJavascriptInterface(this, "ImaNativePlugin");
    }

    private void skipCurrentAd() {
        // Throws if init has not run or destroy has cleared the session. Only a missing ads
        // manager is tolerated.
        AdsManager adsManager = session.adsManager;
        if (adsManager != null) {
            adsManager.skip();
        }
    }

    private void playAdBreaks(String[] tag) {
        this.loadAdBreaks(tag, false);
    }

    private void setAdPaused(boolean pause) {
        AdsManager adsManager = session.adsManager;
        if (adsManager != null) {
            if (pause) {
                adsManager.pause();
            } else {
                adsManager.resume();
            }
        }
    }

    private void loadAdBreaks(String[] adTags, boolean autoPlay) {
        // Each tag becomes its own break with an empty offset, and the list keeps the tags' order.
        List<AdBreak> adBreaks = new ArrayList<>(adTags.length);

        for (String tag : adTags) {
            AdBreak adBreak = new AdBreak.Builder().tag(tag).offset("").build();
            adBreaks.add(adBreak);
        }

        // Called from playAd with autoPlay false, and from requestVmap with autoPlay true.
        session.onAdBreaks(adBreaks, autoPlay, true);
    }

    private void destroyAds() {
        // The order matters: the ads manager is destroyed and detached before its WebView is
        // removed and the loader released, and the session reference is dropped last. Clearing
        // session.adsManager means a second destroy finds nothing to destroy.
        ImaAdsController session = this.session;

        if (session != null) {
            BaseManager adsManager = session.adsManager;
            if (adsManager != null) {
                adsManager.destroy();
                session.adsManager = null;
            }

            WebViewWatcher adWebView = session.viewHolder;
            if (adWebView != null) {
                WebView webView = adWebView.webView;

                if (webView != null) {
                    // Removes the WebView the watcher last saw from the container it watches.
                    adWebView.container.removeView(webView);
                }
            }

            session.releaseLoader();
            this.session = null;
        }

        // Resetting the ad player releases its video player if that player is still the current
        // one, and leaves it inactive with no URL.
        JwAdPlayer player = this.adPlayer;
        if (player != null) {
            player.reset();
            this.adPlayer = null;
        }
    }

    private void playAdTag(String adTag) {
        loadAdBreaks(new String[]{ adTag }, true);
    }

    private void loadAdBreaksFromJson(String vmapJson, boolean autoPlay) {
        try {
            List<AdBreak> adBreaks = this.adBreakParser.listFromJson(vmapJson);
            // Unlike loadAdBreaks, this passes false first and the caller's flag second. It then
            // adopts the session's current break handler, so ad errors are reported to it.
            this.session.onAdBreaks(adBreaks, false, autoPlay);
            this.adHandler = this.session.currentBreakHandler;
        } catch (JSONException e) {
            // A malformed VMAP JSON is printed and dropped, leaving the previous break handler in
            // place.
            e.printStackTrace();
        }
    }

    private void initSession(String json, String ppid) {
        // Stays null when no JSON is given, when parsing fails, or when the parser returns no
        // config. The default settings below then take over.
        ImaSdkSettings sdkSettings = null;

        if (json != null) {
            try {
                ImaSdkConfig config = this.jsonParser.parseJson(json);
                sdkSettings = ImaSdkSettingsFactory.createSettings(this.sdkFactory, config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (sdkSettings == null) {
            sdkSettings = this.sdkFactory.createImaSdkSettings();
            // The device locale is lowercased with Locale.US, so en_US becomes "en_us".
            sdkSettings.setLanguage(this.context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
        }

        this.settings = sdkSettings;
        PlayerStatus playerPositionSource = this.timeSource;
        PlayerEventDispatcher playerEventDispatcher = this.playerEvents;

        UrlResolver urlResolver = new UrlResolver();

        androidx.lifecycle.Lifecycle lifecycleOwner = this.lifecycleOwner;
        VideoPlayerManager playbackController = this.playbackController;
        PlayerBridge cueMarkerHandler = this.cueHandler;
        // A new ad player is built for each session, and it shares the playback manager and cue
        // handler with the content player.
        JwAdPlayer adPlayer = new JwAdPlayer(lifecycleOwner, playbackController, cueMarkerHandler, playerPositionSource, playerEventDispatcher, urlResolver);

        ViewGroup container = this.container;
        ImaSdkFactory.createAdDisplayContainer(container, adPlayer);

        AdsLoaderFactory loaderFactory = new AdsLoaderFactory();

        // A parsed config can carry a null or empty language, so the device locale fills that gap
        // the same way the default branch does.
        if (sdkSettings.getLanguage() == null || sdkSettings.getLanguage().isEmpty()) {
            sdkSettings.setLanguage(this.context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
        }

        ImaSdkFactory sdkFactory = this.sdkFactory;
        PlayerContentProgressProvider contentProgressProvider = this.contentProgressProvider;
        WebViewWatcher webViewWatcher = this.webViewWatcher;
        PlayerBridge cueMarkerHandler2 = this.cueHandler;
        PlayerStatus playerPositionSource2 = this.timeSource;
        EventBus<ViewableEventType> viewableEventListeners = this.viewableListeners;
        EventBus<AdEventType> adEventListeners = this.adEventListeners;
        androidx.lifecycle.Lifecycle lifecycleOwner2 = this.lifecycleOwner;
        Handler handler = this.handler;
        ViewGroup container2 = this.container;
        Context context = this.context;
        AdErrorEvent.AdErrorListener adErrorListener = this.adErrorListener;
        AdEventsListener adEnvironment = this.adEnvironment;

        AdsRequestFactory adsRequestFactory = new AdsRequestFactory();
        // Created only on the first init in the process, so the ppid given to later init calls is
        // not passed to it.
        if (AdsEntitlementManager.instance == null) {
            AdsHelper adsHelper = new AdsHelper();
            AdsEntitlementManager.instance = new AdsEntitlementManager(lifecycleOwner2, handler, adsHelper, adsRequestFactory, ppid);
        }
        AdsEntitlementManager entitlementManager = AdsEntitlementManager.instance;

        // The session gets this bridge, the shared buses, the error listener and the settings
        // built above. After this, the JavaScript-driven methods can reach its ads manager.
        this.session = new ImaAdsController(
                this,
                sdkFactory,
                contentProgressProvider,
                webViewWatcher,
                adPlayer,
                cueMarkerHandler2,
                playerPositionSource2,
                viewableEventListeners,
                adEventListeners,
                entitlementManager,
                loaderFactory,
                container2,
                context,
                sdkSettings,
                adErrorListener,
                lifecycleOwner2,
                handler,
                adEnvironment);

        // Stored last so destroy resets the same player the session was built with.
        this.adPlayer = adPlayer;
    }
}
