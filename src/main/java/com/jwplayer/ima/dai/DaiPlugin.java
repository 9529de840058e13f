/*
 * Gives the web player control over DAI through a JavaScript interface named DaiNativePlugin.
 * Every interface method except the cue-point query posts its work to the handler, so creating,
 * requesting, pausing, resuming and destroying the single DaiAdsManager happen in order on that
 * thread. Setup events store the IMA settings that the next stream request uses. Stream results go
 * back to the page as a script call to finishedDaiRequest with the stream id and a success flag.
 */
package com.jwplayer.ima.dai;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.BaseManager;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.jwplayer.api.config.ads.ima.ImaAdConfig;
import com.jwplayer.api.json.parsers.ImaDaiSettingsParser;
import com.jwplayer.core.bus.PlayerEventBus;
import com.jwplayer.core.setup.events.SetupEvent;
import com.jwplayer.core.setup.events.SetupEvents;
import com.jwplayer.ima.ImaSdkSettingsFactory;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.jwplayer.pub.api.configuration.ads.dai.ImaDaiAdvertisingConfig;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import adevents.AdEventsListener;

import app.bridge.JsExecutor;
import app.bridge.PlayerBridge;

import eventbus.EventBus;

import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEventType;
import eventtypes.PlayerEventType;
import app.eventtypes.TimeEventType;

public final class DaiPlugin implements SetupEvents.OnSetupListener {

    final JsExecutor javascriptExecutor;

    /**
     * Volatile because the cue-point query reads it on the WebView's JavaScript thread while
     * posted handler tasks replace or clear it.
     */
    private volatile DaiAdsManager adsManager;

    private final PlayerEventBus eventBus;
    private final ViewGroup container;
    private final Handler handler;
    private final Lifecycle lifecycle;
    private final DaiAdsManagerFactory managerFactory;
    private final FriendlyAdObstructions obstructions;
    private final PlayerBridge playerBridge;
    private final EventBus<TimeEventType> timeRegistry;
    private final EventBus<PlaybackEventType> firstFrameRegistry;
    private final EventBus<PlaylistEventType> playlistRegistry;

    private AdEventsListener analyticsConfig;
    private ImaSdkSettings sdkSettings;
    private EventBus<PlayerEventType> setupRegistry;
    private final ImaDaiSettingsParser jsonParser;
    private final Context context;

    public DaiPlugin(ViewGroup container,
                     WebView webView,
                     Handler handler,
                     Context context,
                     Lifecycle lifecycle,
                     PlayerBridge playerBridge,
                     JsExecutor javascriptExecutor,
                     DaiAdsManagerFactory managerFactory,
                     EventBus<PlaybackEventType> firstFrameRegistry,
                     EventBus<PlaylistEventType> playlistItemRegistry,
                     EventBus<TimeEventType> timeRegistry,
                     FriendlyAdObstructions obstructions,
                     PlayerEventBus eventBus,
                     ImaDaiSettingsParser jsonParser,
                     EventBus<PlayerEventType> setupRegistry,
                     AdEventsListener analyticsConfig) {
        super();
        this.container = container;
        this.handler = handler;
        this.context = context;
        this.lifecycle = lifecycle;
        this.playerBridge = playerBridge;
        this.javascriptExecutor = javascriptExecutor;
        this.managerFactory = managerFactory;
        this.firstFrameRegistry = firstFrameRegistry;
        this.playlistRegistry = playlistItemRegistry;
        this.timeRegistry = timeRegistry;
        this.obstructions = obstructions;
        this.eventBus = eventBus;
        this.jsonParser = jsonParser;
        this.setupRegistry = setupRegistry;
        this.analyticsConfig = analyticsConfig;

        // Registered in the constructor so setup events supply the IMA settings before any stream
        // request.
        setupRegistry.addListener(PlayerEventType.SETUP, this);

        // The JavaScript interface is added from the handler's thread rather than directly in the
        // constructor.
        this.handler.post(() -> {
            attachToWebView(webView);
        });
    }

    private void attachToWebView(WebView webView) {
        // Page scripts reach the annotated methods under this name.
        webView.addJavascriptInterface(this, "DaiNativePlugin");
    }

    @JavascriptInterface
    public final void destroy() {
        handler.post(() -> {
            destroyAdsManager();
        });
    }

    /**
     * Returns null when no manager exists. Otherwise it returns the manager's JSON, or an empty
     * string when no unplayed cue point applies.
     */
    @JavascriptInterface
    public final String getPreviousCuePointForStreamTime(int time) {
        DaiAdsManager manager = adsManager;
        if (manager == null) {
            return null;
        }
        return manager.getPreviousCuePointJson(time);
    }

    @JavascriptInterface
    public final void init() {
        handler.post(() -> {
            createAdsManager();
        });
    }

    @JavascriptInterface
    public final void pauseAd(boolean unused) {
        handler.post(() -> {
            pauseAdsManager();
        });
    }

    @JavascriptInterface
    public final void requestStream(final String streamRequest, final String streamId) {
        handler.post(() -> {
            requestAdStream(streamRequest, streamId);
        });
    }

    @JavascriptInterface
    public final void resumeAd() {
        handler.post(() -> {
            resumeAdsManager();
        });
    }

    private void resumeAdsManager() {
        if (adsManager != null) {
            adsManager.resume();
        }
    }

    /**
     * Clears the break flag, ends content on the loader and detaches it, destroys the stream
     * manager, removes player-event and event-bus subscriptions, and finally drops the reference
     * so later calls do nothing.
     */
    private void destroyAdsManager() {
        if (adsManager != null) {
            adsManager.inAdBreak = false;
            AdsLoader adsLoader = adsManager.adsLoader;
            if (adsLoader != null) {
                adsLoader.contentComplete();
                adsLoader.removeAdErrorListener(adsManager);
                adsLoader.removeAdsLoadedListener(adsManager);
                adsManager.adsLoader = null;
            }

            BaseManager manager = adsManager.streamManager;
            if (manager != null) {
                manager.destroy();
                adsManager.streamManager = null;
            }
            adsManager.unregisterListeners();

            ImaDaiStreamPlayer streamPlayer = adsManager.streamPlayer;
            if (streamPlayer != null) {
                streamPlayer.eventBus.removeListener(streamPlayer);
            }
            adsManager = null;
        }
    }

    /**
     * The obstruction views are read once here. Later loaders rebuilt for stream requests reuse
     * this same list.
     */
    private void createAdsManager() {
        List<View> daiObstructions = this.obstructions.getList();
        adsManager = managerFactory.create(context, lifecycle, playerBridge, firstFrameRegistry, playlistRegistry, timeRegistry, container, eventBus, daiObstructions, sdkSettings, analyticsConfig);
    }

    private void pauseAdsManager() {
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    /**
     * Settings are reset first, so a config that is neither IMA nor DAI leaves them null, and
     * initAdsLoader then builds defaults.
     */
    @Override
    public final void onSetup(SetupEvent setupEvent) {
        sdkSettings = null;
        if (setupEvent.playerConfig.getAdvertisingConfig() instanceof ImaAdConfig) {
            ImaAdConfig imaAdvertisingConfig = (ImaAdConfig) setupEvent.playerConfig.getAdvertisingConfig();
            sdkSettings = ImaSdkSettingsFactory.createSettings(ImaSdkFactory.getInstance(), imaAdvertisingConfig.sdkSettings);
        } else if (setupEvent.playerConfig.getAdvertisingConfig() instanceof ImaDaiAdvertisingConfig) {
            ImaDaiAdvertisingConfig advertisingConfig = (ImaDaiAdvertisingConfig) setupEvent.playerConfig.getAdvertisingConfig();
            sdkSettings = advertisingConfig.getImaSdkSettings();
        }
    }

    /**
     * Ignored until init has created a manager. Each call rebuilds the loader with the current
     * settings and re-subscribes to player events. Settings that parse lead to a new stream
     * request, otherwise the manager is detached.
     */
    private void requestAdStream(String streamRequest, String streamId) {
        if (adsManager == null) {
            return;
        }
        ImaDaiSettings daiSettings = null;
        try {
            // A parse failure leaves daiSettings null, which sends the request down the detach
            // branch.
            daiSettings = jsonParser.parseJson(streamRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adsManager.sdkSettings = sdkSettings;
        adsManager.initAdsLoader();
        adsManager.registerListeners();
        if (daiSettings != null) {
            AdsLoader loader = adsManager.adsLoader;
            if (loader != null) {
                // The previous content is ended and the old stream manager destroyed before the
                // new stream is requested.
                loader.contentComplete();
            }
            BaseManager manager = adsManager.streamManager;
            if (manager != null) {
                manager.destroy();
                adsManager.streamManager = null;
            }
            // Builds a script that reports the result to the page. JSONObject.quote escapes the
            // id, so id abc with a failure produces finishedDaiRequest("abc", false).
            DaiAdsManager.FallbackListener callback = streamResult -> {
                    String js = "playerInstance.plugins.daiPluginSdk.finishedDaiRequest(" + JSONObject.quote(String.valueOf(streamResult.streamId)) + ", " + streamResult.success + ");";
                    javascriptExecutor.execute(js, true, true);
            };
            // Removing before adding keeps the manager registered only once as each listener on
            // this loader.
            loader.removeAdErrorListener(adsManager);
            loader.removeAdsLoadedListener(adsManager);
            loader.addAdErrorListener(adsManager);
            loader.addAdsLoadedListener(adsManager);

            StreamRequest request = null;
            // An asset key makes a live request. Otherwise a CMS id together with a video id makes
            // a VOD request, which uses DASH format only when the stream type says DASH and HLS in
            // every other case.
            if (daiSettings.getAssetKey() != null) {
                request = adsManager.sdkFactory.createLiveStreamRequest(daiSettings.getAssetKey(), daiSettings.getApiKey());
            } else if (daiSettings.getCmsId() != null && daiSettings.getVideoId() != null) {
                request = adsManager.sdkFactory.createVodStreamRequest(daiSettings.getCmsId(), daiSettings.getVideoId(), daiSettings.getApiKey());
                if (daiSettings.getStreamType() == ImaDaiSettings.StreamType.DASH) {
                    request.setFormat(StreamRequest.StreamFormat.DASH);
                } else {
                    request.setFormat(StreamRequest.StreamFormat.HLS);
                }

                if (daiSettings.getAdTagParameters() != null) {
                    request.setAdTagParameters(daiSettings.getAdTagParameters());
                }
            }
            loader.requestStream(request);
            // The id and callback are stored on the manager so onAdError can report this stream's
            // failure, and the same callback is also handed to the stream player.
            adsManager.streamId = streamId;
            adsManager.fallbackListener = callback;
            adsManager.streamPlayer.streamRequestCallback = callback;

        } else {
            // Without usable settings, the manager leaves the break, ends content on the loader,
            // stops listening to the loader and player events, and calls the marker sink's
            // getJsBridge.
            adsManager.inAdBreak = false;
            AdsLoader loader = adsManager.adsLoader;
            if (loader != null) {
                loader.contentComplete();
                loader.removeAdErrorListener(adsManager);
                loader.removeAdsLoadedListener(adsManager);
            }
            adsManager.unregisterListeners();
            adsManager.markerSink.getJsBridge();
        }
    }
}
