/*
 * Drives a JW Player instance that runs as JavaScript inside a WebView, and mirrors native events
 * into it. setup turns a PlayerConfig into a `playerInstance.setup(...)` script and queues or runs
 * it through the WebViewJsExecutor. onReady then marks the executor ready, runs the calls that
 * were queued, and reports display and network state. Lifecycle callbacks from LifecycleForwarder
 * pause and resume both the WebView and playback. Ad-break, cast and lifecycle flags on the
 * instance gate seeking and auto-resume.
 */
package app.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import app.pip.PipManager;
import app.player.InterceptingWebViewClient;
import app.related.RelatedController;
import app.requirements.Requirement;

import com.google.android.gms.cast.framework.Session;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.ControlsContainerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import events.AdEventBus;
import events.CastingState;
import app.events.ControlState;
import events.ErrorEvents;
import events.ErrorState;
import events.QualityState;
import app.events.SeekState;
import eventtypes.AdEventType;
import eventtypes.CastEventType;
import eventtypes.PlayerEventType;
import logging.ErrorLogger;
import callbacks.InterceptListener;
import util.ClassLoaderUtils;
import util.DisplayUtils;
import util.IntegrationModule;
import util.PlayerConfigBuilder;

public final class PlayerController implements
        AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener,
        CastingEvents.OnCastListener,
        VideoPlayerEvents.OnReadyListener,
        PlayerBridge {

    public final com.jwplayer.core.providers.PlayerSupplier providerSupplier;
    private final intl.IntlConfig storageAccess;
    public PipManager presentation;
    public ControlsContainerView controls;
    private final Handler mainHandler;
    public boolean casting;
    public RelatedController relatedController;
    /**
     * Player state saved by handlePause, so that handleResume can restart playback only if it was
     * playing before.
     */
    private PlayerState lastPlayerState;
    private final Lifecycle lifecycle;
    private final support.VisibilityManager visibilityManager;
    private final ControlState sessionEvents;
    /**
     * Set by handlePause and cleared at the end of handleResume; onCast also reads it to re-apply
     * a pause once casting ends.
     */
    private boolean pausedByLifecycle;
    public InterceptingWebViewClient analytics;
    private final BridgeNames overlay;
    /**
     * True between ad-break start and end events, and reset by setup; while it is true,
     * setPosition ignores seeks.
     */
    private boolean adBreakActive;
    private tracking.DisplayModeMonitor adHelper;
    private InterceptListener statsReporter;
    private final Context context;
    private CastSessionState castSession;
    private final tracking.DisplayModeNotifier displayModeNotifier;
    public com.longtailvideo.jwplayer.cast.CastController castController;
    public final JsBridge player;
    private final analytics.AnalyticsConfig adSettings;
    /**
     * When true, release pushes the current provider id into the player script and then clears it;
     * setup also clears it.
     */
    private boolean needsProviderUpdate;
    public final WebViewJsExecutor jsQueue;
    private final PlayerScriptBridge scriptBridge;
    private final ui.UiApiConfig cacheSource;
    private com.jwplayer.core.providers.PlayerProvider playerProvider;
    /**
     * Created on the handler thread by observeLifecycle, not in the constructor.
     */
    private LifecycleForwarder lifecycleObserver;
    public final fullscreen.FullscreenHandler fullscreenHandler;
    private final ErrorState eventSender;
    private final ErrorLogger configStore;
    private final WebView webView;
    private final JWPlayerView playerView;
    private final media.MediaProvider mediaProvider;
    private final ErrorEvents playbackEvents;
    private final CastingState errorEvents;
    public final PlayerStateTracker playerModel;
    private final SeekState uiEvents;
    public playlist.PlaylistState playlistState;
    private final com.jwplayer.api.json.serializers.PlayerConfigSerializer serializer;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public PlayerController(Context c, Lifecycle lc, Handler h, WebView wv,
                             JWPlayerView pv, PlayerConfig config, ErrorLogger configStore,
                             ErrorEvents playbackEvents, AdEventBus adEventBus,
                             ControlState sessionEvents, SeekState uiEvents,
                             CastingState errorEvents, ErrorState eventSender,
                             QualityState qualityState, PlayerStateTracker playerModel,
                             fullscreen.FullscreenHandler fullscreenHandler, com.jwplayer.core.providers.PlayerProvider playerProvider,
                             analytics.AnalyticsConfig adSettings, InterceptingWebViewClient analytics,
                             tracking.DisplayModeNotifier displayModeNotifier, InterceptListener statsReporter,
                             intl.IntlConfig storageAccess, ui.UiApiConfig cacheSource,
                             WebViewJsExecutor jsQueue, MobileSdkBridge player,
                             PlayerScriptBridge scriptBridge, CastSessionState castSession,
                             BridgeNames overlay, com.jwplayer.api.json.serializers.PlayerConfigSerializer jsonSerializer,
                             playlist.PlaylistState playlistState, ControlsContainerView controls,
                             RelatedController relatedController,
                             com.longtailvideo.jwplayer.cast.CastController castController,
                             com.jwplayer.core.providers.PlayerSupplier providerSupplier, media.MediaProvider mediaProvider) {
        lastPlayerState = PlayerState.IDLE;
        adBreakActive = false;
        pausedByLifecycle = false;
        context = c;
        lifecycle = lc;
        mainHandler = h;
        webView = wv;
        playerView = pv;
        this.configStore = configStore;
        this.playbackEvents = playbackEvents;
        this.sessionEvents = sessionEvents;
        this.uiEvents = uiEvents;
        this.errorEvents = errorEvents;
        this.eventSender = eventSender;
        this.playerModel = playerModel;
        this.fullscreenHandler = fullscreenHandler;
        this.playerProvider = playerProvider;
        this.adSettings = adSettings;
        this.analytics = analytics;
        this.displayModeNotifier = displayModeNotifier;
        this.statsReporter = statsReporter;
        this.storageAccess = storageAccess;
        this.cacheSource = cacheSource;
        this.jsQueue = jsQueue;
        this.player = player;
        this.scriptBridge = scriptBridge;
        this.castSession = castSession;
        this.overlay = overlay;
        serializer = jsonSerializer;
        this.playlistState = playlistState;
        this.controls = controls;
        this.relatedController = relatedController;
        this.castController = castController;
        this.providerSupplier = providerSupplier;
        this.mediaProvider = mediaProvider;

        // The lifecycle observer is attached from a posted task, so the registration runs on the
        // handler's thread after the constructor has returned.
        h.post(() -> this.observeLifecycle(lc));
        adEventBus.addListener(AdEventType.AD_BREAK_START, this);
        adEventBus.addListener(AdEventType.AD_BREAK_END, this);
        qualityState.addListener(CastEventType.CAST, this);
        eventSender.addListener(PlayerEventType.READY, this);
        visibilityManager = new support.VisibilityManager(lc, h, sessionEvents);
        // Setup only runs at construction when the config carries a playlist; otherwise a later
        // call to setup must supply it.
        if (config.getPlaylist() != null) {
            setup(config);
        }
    }

    private void observeLifecycle(Lifecycle lifecycle) {
        lifecycleObserver = new LifecycleForwarder(lifecycle, this);
    }

    /**
     * Runs a script through the executor. If the executor has no validation policy yet, the script
     * is stored as the queue's pending call instead, and an earlier stored call is overwritten.
     */
    private void runScript(String script, Requirement... callbacks) {
        WebViewJsExecutor executor = this.jsQueue;
        if (executor.validationPolicy == null) {
            executor.queue.pending = new PendingCall(script, true, callbacks);
        } else {
            executor.execute(script, true, false, callbacks);
        }
    }

    private void resumeWebView() {
        webView.onResume();
    }

    private void pauseWebView() {
        webView.onPause();
    }

    private void destroyWebView() {
        webView.destroy();
    }

    @Override
    public final void reset() {
        player.getPlayerControls().play();
    }

    /**
     * Rebuilds the player from a config. The method resets native state first, then sends the
     * setup script to the WebView and dispatches a SETUP event before that script is queued or
     * run.
     */
    public final void setup(PlayerConfig config) {
        PlayerConfig.Builder builder = new PlayerConfig.Builder(config);
        boolean casting = false;
        if (castController != null) {
            Session currentCastSession = castController.castManager.castContext.getSessionManager().getCurrentCastSession();
            casting = currentCastSession != null && !currentCastSession.isDisconnected();
        }
        // When a connected cast session exists, the playlist index of the cast controller replaces
        // the index in the config, so local setup lines up with the item being cast.
        if (casting) {
            builder.playlistIndex(castController.getPlaylistIndex());
        }

        PlayerConfig playerConfig = builder.build();
        Requirement[] callbacks = scripting.ScriptCallbacks.fromConfig(playerConfig);

        // Marks the executor not ready again; scripts sent before the next onReady are treated as
        // pre-ready.
        jsQueue.ready = false;
        adBreakActive = false;
        needsProviderUpdate = false;

        playerModel.config = playerConfig;
        ((media.MediaProvider) providerSupplier.get()).stop();
        playerModel.reset();
        // Clears the previous related config so that a config without one leaves no stale related
        // setup behind.
        relatedController.relatedConfig = null;

        if (playerConfig.getRelatedConfig() != null) {
            relatedController.setup(playerConfig.getRelatedConfig());
        }

        // Each integration's availability is probed once and cached on the module.
        IntegrationModule ima = IntegrationModule.IMA;
        // Short-circuit probing: once enabled is true the class check is skipped. A false result
        // is not kept, so a missing class is checked again on every setup.
        boolean imaEnabled = ima.enabled
                || (!ima.enabled && (ima.enabled = ClassLoaderUtils.classExists(ima.indicatorClass)));

        IntegrationModule chromecast = IntegrationModule.CHROMECAST;
        boolean castEnabled = chromecast.enabled
                || (!chromecast.enabled && (chromecast.enabled = ClassLoaderUtils.classExists(chromecast.indicatorClass)));

        if (imaEnabled) {
            // The IMA adapter only rewrites the config when the IMA indicator class is present.
            playerConfig = support.ImaConfigAdapter.adapt(playerConfig);
        }

        String configJson = PlayerConfigBuilder.buildPlayerConfigJson(
                playerConfig, adSettings, storageAccess, cacheSource,
                serializer, imaEnabled, castEnabled);
        String script = "playerInstance.setup(" + configJson + ");";
        script = script + "vpaidAdSkipWorkaround.registerCallback();";

        eventSender.dispatch(PlayerEventType.SETUP, new com.jwplayer.core.setup.events.SetupEvent(playerView.getPlayer(), playerConfig));
        runScript(script, callbacks);
    }

    /**
     * Loads a single item and starts it. The play is reported to the related reporter with its
     * feed data first, then the model config becomes a one-item playlist that keeps the current
     * related config, and the item is sent to the JS controls as JSON.
     */
    public final void loadPlaylistItem(PlaylistItem item, int index, int feedItemId) {
        RelatedController rc = relatedController;
        rc.reporter.reportPlay(feedItemId, item, index, rc.feedData, rc.feedUrl);

        ArrayList<PlaylistItem> items = new ArrayList<>();
        items.add(item);
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .playlist(items)
                .relatedConfig(relatedController.relatedConfig)
                .build();

        playerModel.config = playerConfig;
        String itemJson = com.jwplayer.api.json.helper.PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance().toJson(item).toString();
        player.getPlayerControls().loadPlaylistItem(itemJson);
        player.getPlayerControls().play();
    }

    /**
     * Releases the WebView from the handler thread; ON_DESTROY reaches this through
     * LifecycleForwarder.
     */
    public final void destroy() {
        if (webView != null) {
            mainHandler.post(() -> this.destroyWebView());
        }
    }

    /**
     * Remembers whether the player was playing, clears the 'jwplayer.mute' key in the page's
     * localStorage, and pauses the WebView. Playback is paused unless the controller is casting or
     * the activity is in picture-in-picture mode on API 26 and above.
     */
    final void handlePause() {
        pausedByLifecycle = true;
        lastPlayerState = playerModel.state;

        // The web view keeps running while the activity is in picture-in-picture mode.
        if (webView != null && (presentation == null
                || presentation.activity == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !presentation.activity.isInPictureInPictureMode())) {
            // Also runs when presentation is null. Below API 26 the picture-in-picture check is
            // bypassed, so the web view always pauses.
            mainHandler.post(() -> this.pauseWebView());
        }

        webView.evaluateJavascript("localStorage.removeItem('jwplayer.mute');", null);

        if (!casting && (presentation == null
                || presentation.activity == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !presentation.activity.isInPictureInPictureMode())) {
            player.getPlayerControls().pause();
        }
    }

    /**
     * Resumes the WebView, then restarts playback only if the last pause came from the lifecycle,
     * the player was PLAYING at that moment, and no cast is active. The flag is then cleared, so a
     * second resume does not play again.
     */
    final void handleResume() {
        if (webView != null) {
            mainHandler.post(() -> this.resumeWebView());
        }

        if (pausedByLifecycle && lastPlayerState == PlayerState.PLAYING && !casting) {
            player.getPlayerControls().play();
        }

        pausedByLifecycle = false;
    }

    /**
     * Steps back 15 seconds, and setPosition then clamps the result. With a duration of 100 and a
     * position of 10, pos is -5, so it seeks to 0. With a duration of -60 and a position of -50,
     * pos is -65, and setPosition turns that into max(-65, -60) = -60.
     */
    public final void seekBack() {
        double dur = playerModel.lastDuration;
        double pos = playerModel.position - 15.0;
        if (dur < 0.0) {
            setPosition(pos <= 0.0 ? pos : dur);
        } else {
            setPosition(pos >= 0.0 ? pos : 0.0);
        }
    }

    /**
     * Steps forward 15 seconds. With a duration of 110 and a position of 100, pos is 115, so
     * setPosition receives 115 and clamps it to min(115, 110) = 110.
     */
    public final void seekForward() {
        double dur = playerModel.lastDuration;
        double pos = playerModel.position + 15.0;
        if (dur < 0.0) {
            setPosition(pos <= 0.0 ? pos : 0.0);
        } else {
            setPosition(pos >= 0.0 ? pos : 0.0);
        }
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        adBreakActive = false;
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        adBreakActive = true;
    }

    @Override
    public final void onCast(CastEvent castEvent) {
        // When a cast ends while the host is paused by its lifecycle, the casting flag is cleared
        // and the pause is applied again, so playback that was left running for the cast now stops
        // locally.
        if (pausedByLifecycle && !castEvent.isActive()) {
            casting = false;
            handlePause();
        }
    }

    /**
     * Runs once the JS player reports ready. It flips the executor to ready, shows the native
     * controls, runs the queued calls, pushes the current display mode and network type, and sends
     * a tracker event.
     */
    @Override // VideoPlayerEvents.OnReadyListener
    public final void onReady(ReadyEvent readyEvent) {
        jsQueue.ready = true;
        controls.setVisibility(View.VISIBLE);

        // Run the scripts that were queued before the player became ready.
        CallQueue queue = jsQueue.queue;
        Iterator<PendingCall> it = queue.pendingCalls.iterator();
        while (it.hasNext()) {
            PendingCall pc = it.next();
            queue.executor.execute(pc.name, pc.autoPlay, true, pc.arguments);
        }
        // The list is cleared only after the loop ends, so the iteration never changes the list it
        // is walking.
        queue.pendingCalls.clear();

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            displayModeNotifier.setDisplayMode(DisplayUtils.toDisplayMode(
                    DisplayUtils.getDisplayInfo(activity)));
        }

        // The display-mode monitor is created on the first ready event and reused on later ones.
        if (adHelper == null) {
            adHelper = new tracking.DisplayModeMonitor(context, lifecycle, mainHandler, displayModeNotifier);
        }

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        int netType;
        // Maps the active connection to a local code: none gives 0, the mobile types (including
        // DUN and HIPRI) give 2, Wi‑Fi gives 3, and any other type gives 1.
        if (ni == null) {
            netType = 0;
        } else {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    netType = 2;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = 3;
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    netType = 2;
                    break;
                default:
                    netType = 1;
                    break;
            }
        }

        // Converts the local code into the notifier's value. For example, Wi‑Fi (3) is sent as 2,
        // mobile (2) as 3, other (1) as 0, and no connection (0) falls to the default and is sent
        // as 1.
        switch (netType) {
            case 1: displayModeNotifier.setNetworkType(0); break;
            case 2: displayModeNotifier.setNetworkType(3); break;
            case 3: displayModeNotifier.setNetworkType(2); break;
            default: displayModeNotifier.setNetworkType(1); break;
        }

        InterceptListener sr = statsReporter;
        if (sr != null) {
            sr.tracker.track("se");
        }
    }

    @Override
    public final JsBridge getJsBridge() {
        return player;
    }

    /**
     * Only acts when a provider update is flagged, and clears the flag after the script runs, so
     * repeated calls send the provider id at most once per flag.
     */
    @Override
    public final void release() {
        if (needsProviderUpdate) {
            player.runScript(providerSupplier.get().getProviderId());
            needsProviderUpdate = false;
        }
    }

    /**
     * Seeks are dropped during an ad break. Otherwise the target is clamped against the last
     * duration: with a duration of 120, a request for 150 seeks to 120. With a negative duration
     * such as -60, a request for -90 becomes max(-90, -60) = -60.
     */
    @Override
    public final void setPosition(double seconds) {
        if (adBreakActive) {
            return;
        }
        double dur = playerModel.lastDuration;
        double target = dur < 0.0 ? Math.max(seconds, dur) : Math.min(seconds, dur);
        player.getPlayerControls().seek(target);
    }

    @Override
    public final void clear() {
        player.getPlayerControls().pause();
    }

    @Override
    public final void onCueMarkers(List<CueMarker> cueMarkers) {
        // An empty list is not forwarded, so markers already set in the player stay in place.
        if (!cueMarkers.isEmpty()) {
            player.getPlayerControls().setCueMarkers(cueMarkers);
        }
    }

    /**
     * Applies the same flag both to the native fullscreen handler and to the "fullscreen" flag in
     * the JS controls, keeping the two sides in step.
     */
    @Override
    public final void setControlsVisible(boolean visible) {
        fullscreenHandler.setFullscreen(visible);
        player.getPlayerControls().setFlag("fullscreen", visible);
    }
}
