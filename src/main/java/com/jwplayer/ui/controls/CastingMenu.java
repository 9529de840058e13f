/*
 * Drives the cast menu. Session callbacks feed the casting state and device name, a media-router
 * callback lists cast-capable routes while the menu is open, and play and idle events set the cast
 * icon. Opening the menu pauses local playback if it is playing and no cast is connected, and
 * closing resumes only what it paused. The Cast callbacks are built only when the Chromecast
 * integration class is present. Every action is gated on both the media router and the session
 * manager being non-null. release removes the callbacks and listeners before nulling them.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.CastingMenuViewModel;
import com.jwplayer.ui.ControlsAutoHider;
import com.jwplayer.ui.MenuLayer;
import com.jwplayer.ui.MenuLayers;
import com.jwplayer.ui.state.CastingState;
import events.ErrorEvents;
import eventbus.LayoutModel;
import eventtypes.PlaybackEventType;
import util.ClassLoaderUtils;
import util.IntegrationModule;
import app.bridge.PlayerController;
import app.bridge.PlayerStatus;

import java.util.ArrayList;
import java.util.List;

public final class CastingMenu extends BaseMenuViewModel implements VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnPlayListener, CastingMenuViewModel {

    private PlayerController playbackController;
    /**
     * Set to PLAYING only when opening the menu paused playback; cleared when closing resumes it.
     */
    private PlayerState lastPlayerState;
    private PlayerStatus playerStateProvider;
    private final MutableLiveData<Boolean> castIconVisible;
    private final MutableLiveData<List<MediaRouter.RouteInfo>> availableDevices;
    private final MutableLiveData<String> deviceName;
    private final MutableLiveData<CastingState> castingState;
    private MediaRouter mediaRouter;
    private SessionManager sessionManager;
    private ErrorEvents events;
    private List<MenuLayer> layers;
    private ControlsAutoHider uiLayerHost;
    private RemoteMediaClient remoteMediaClient;
    /**
     * Notified from startSession whenever a session is starting or resuming.
     */
    private final CastStartListener audioTracksMenu;
    private SessionManagerListener<CastSession> sessionListener;
    private RemoteMediaClient.Callback mediaClientCallback;
    private MediaRouter.Callback routeCallback;
    private MediaRouteSelector routeSelector;


    public CastingMenu(
            LayoutModel eventBus,
            PlayerController playerController,
            PlayerStatus playerStateProvider,
            List<MenuLayer> layers,
            ControlsAutoHider uiLayerHost,
            MediaRouter mediaRouter,
            SessionManager sessionManager,
            ErrorEvents events,
            CastStartListener audioTracksMenu
    ) {
        super(eventBus);

        this.playbackController = playerController;
        this.playerStateProvider = playerStateProvider;
        this.layers = layers;
        this.uiLayerHost = uiLayerHost;
        this.mediaRouter = mediaRouter;
        this.sessionManager = sessionManager;
        this.events = events;
        this.audioTracksMenu = audioTracksMenu;

        // Availability of the Chromecast integration is looked up once and cached
        IntegrationModule chromecast = IntegrationModule.CHROMECAST;
        // enabled lives on the shared enum constant, so the class lookup is repeated only while it
        // keeps failing; once found, later constructions skip it.
        if (!chromecast.enabled) {
            chromecast.enabled = ClassLoaderUtils.classExists(chromecast.indicatorClass);
        }
        // Without the integration, the session, route and status callbacks and the route selector
        // all stay null.
        if (chromecast.enabled) {
            this.mediaClientCallback = new RemoteMediaClient.Callback() {
                @Override
                public final void onStatusUpdated() {
                    super.onStatusUpdated();
                    if (CastingMenu.this.remoteMediaClient != null) {
                        MediaStatus mediaStatus = CastingMenu.this.remoteMediaClient.getMediaStatus();
                        // Remote player is playing
                        if (mediaStatus != null && mediaStatus.getPlayerState() == 2) {
                            // This is the only place that sets CONNECTED; after a session starts,
                            // the state stays CONNECTING until the remote client reports this
                            // player state.
                            CastingMenu.this.castingState.setValue(CastingState.CONNECTED);
                        }
                    }
                }
            };

            this.sessionListener = new SessionManagerListener() {
                // Used for starting and resuming: it records the device name (null when the
                // session has no device), marks CONNECTING, tells the host casting began and
                // notifies the cast-start listener.
                private void startSession(CastSession castSession) {
                    CastDevice castDevice = castSession.getCastDevice();
                    String friendlyName = castDevice != null ? castDevice.getFriendlyName() : null;
                    CastingMenu.this.deviceName.setValue(friendlyName);
                    CastingMenu.this.castingState.setValue(CastingState.CONNECTING);
                    CastingMenu.this.uiLayerHost.setCasting(true);
                    CastingMenu.this.audioTracksMenu.onCastStarting();
                }

                // Used for started and resumed: it keeps the session's remote client and registers
                // the status callback that later sets CONNECTED; it does not change the casting
                // state itself.
                private void resumeSession(CastSession castSession) {
                    CastDevice castDevice = castSession.getCastDevice();
                    String friendlyName = castDevice != null ? castDevice.getFriendlyName() : null;
                    CastingMenu.this.deviceName.setValue(friendlyName);
                    CastingMenu.this.remoteMediaClient = castSession.getRemoteMediaClient();
                    if (CastingMenu.this.remoteMediaClient != null) {
                        CastingMenu.this.remoteMediaClient.registerCallback(CastingMenu.this.mediaClientCallback);
                    }
                }

                // The callers set DISCONNECTED or ERROR first; this clears the name, ends casting
                // on the host and unregisters the status callback from the session's client.
                private void endSession(CastSession castSession) {
                    CastingMenu.this.deviceName.setValue(null);
                    CastingMenu.this.uiLayerHost.setCasting(false);
                    CastingMenu.this.remoteMediaClient = castSession.getRemoteMediaClient();
                    if (CastingMenu.this.remoteMediaClient != null) {
                        CastingMenu.this.remoteMediaClient.unregisterCallback(CastingMenu.this.mediaClientCallback);
                    }
                }

                @Override
                public final void onSessionEnded(Session session, int i) {
                    CastSession castSession = (CastSession) session;
                    CastingMenu.this.castingState.setValue(CastingState.DISCONNECTED);
                    endSession(castSession);
                }

                @Override
                public final void onSessionEnding(Session session) {
                }

                @Override
                public final void onSessionResumeFailed(Session session, int i) {
                    CastSession castSession = (CastSession) session;
                    CastingMenu.this.castingState.setValue(CastingState.ERROR);
                    endSession(castSession);
                }

                @Override
                public final void onSessionResumed(Session session, boolean z) {
                    // Resumed is treated like started, so the client callback is registered either
                    // way.
                    resumeSession((CastSession) session);
                }

                @Override
                public final void onSessionResuming(Session session, String str) {
                    // Resuming is treated like starting, so the state and device name update the
                    // same way.
                    startSession((CastSession) session);
                }

                @Override
                public final void onSessionStartFailed(Session session, int i) {
                    CastSession castSession = (CastSession) session;
                    CastingMenu.this.castingState.setValue(CastingState.ERROR);
                    endSession(castSession);
                }

                @Override
                public final void onSessionStarted(Session session, String str) {
                    resumeSession((CastSession) session);
                }

                @Override
                public final void onSessionStarting(Session session) {
                    startSession((CastSession) session);
                }

                @Override
                public final void onSessionSuspended(Session session, int i) {
                }
            };

            this.routeCallback = new MediaRouter.Callback() {
                @Override
                public final void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteAdded(router, route);
                    MediaRouter currentRouter = CastingMenu.this.mediaRouter;
                    // Same router and session-manager gate as the public methods; without both,
                    // the device list is left as it is.
                    boolean z = (currentRouter == null || CastingMenu.this.sessionManager == null) ? false : true;
                    if (z) {
                        List<MediaRouter.RouteInfo> routes = currentRouter.getRoutes();
                        List<MediaRouter.RouteInfo> arrayList = new ArrayList<>();
                        for (MediaRouter.RouteInfo routeInfo : routes) {
                            // Keeps only routes whose extras carry a CastDevice and skips
                            // duplicates; the whole list is rebuilt from the router on each add,
                            // change or remove.
                            if (CastDevice.getFromBundle(routeInfo.getExtras()) != null && !arrayList.contains(routeInfo)) {
                                arrayList.add(routeInfo);
                            }
                        }
                        CastingMenu.this.availableDevices.setValue(arrayList);
                    }
                }

                @Override
                public final void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteChanged(router, route);
                    MediaRouter currentRouter = CastingMenu.this.mediaRouter;
                    boolean z = (currentRouter == null || CastingMenu.this.sessionManager == null) ? false : true;
                    if (z) {
                        List<MediaRouter.RouteInfo> routes = currentRouter.getRoutes();
                        List<MediaRouter.RouteInfo> arrayList = new ArrayList<>();
                        for (MediaRouter.RouteInfo routeInfo : routes) {
                            if (CastDevice.getFromBundle(routeInfo.getExtras()) != null && !arrayList.contains(routeInfo)) {
                                arrayList.add(routeInfo);
                            }
                        }
                        CastingMenu.this.availableDevices.setValue(arrayList);
                    }
                }

                @Override
                public final void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteRemoved(router, route);
                    MediaRouter currentRouter = CastingMenu.this.mediaRouter;
                    boolean z = (currentRouter == null || CastingMenu.this.sessionManager == null) ? false : true;
                    if (z) {
                        List<MediaRouter.RouteInfo> routes = currentRouter.getRoutes();
                        List<MediaRouter.RouteInfo> arrayList = new ArrayList<>();
                        for (MediaRouter.RouteInfo routeInfo : routes) {
                            if (CastDevice.getFromBundle(routeInfo.getExtras()) != null && !arrayList.contains(routeInfo)) {
                                arrayList.add(routeInfo);
                            }
                        }
                        CastingMenu.this.availableDevices.setValue(arrayList);
                    }
                }
            };
            // Matches remote-playback routes; it is passed to addCallback when the menu opens.
            this.routeSelector = new MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build();
        }

        this.castIconVisible = new MutableLiveData<>();
        this.availableDevices = new MutableLiveData<>();
        this.deviceName = new MutableLiveData<>();
        this.castingState = new MutableLiveData<>();

        // No devices and no device name are known until a route or session callback runs.
        availableDevices.setValue(null);
        deviceName.setValue(null);

        // The session listener is attached only with a router, a session manager and the
        // integration present; otherwise the casting state and device name are never updated by
        // sessions.
        boolean z = (mediaRouter == null || sessionManager == null) ? false : true;
        if (z) {
            if (!chromecast.enabled) {
                chromecast.enabled = ClassLoaderUtils.classExists(chromecast.indicatorClass);
            }
            if (chromecast.enabled) {
                this.sessionManager.addSessionManagerListener(this.sessionListener, CastSession.class);
                Session currentCastSession = this.sessionManager.getCurrentCastSession();
                // A session already connected at construction is replayed as started, so its
                // client callback is registered and the device name set; the casting state is left
                // unset until the remote status callback fires.
                if (currentCastSession != null && currentCastSession.isConnected()) {
                    ((SessionManagerListener) this.sessionListener).onSessionStarted(currentCastSession, currentCastSession.getSessionId());
                }
            }
        }
    }

    @Override
    public final void unsubscribe() {
        // super.unsubscribe removes the controls listener; this adds removal of the playback
        // listeners.
        super.unsubscribe();
        this.events.removeListener(PlaybackEventType.IDLE, this);
        this.events.removeListener(PlaybackEventType.PLAY, this);
    }

    /**
     * Begin casting to a selected device.
     * @param device The route of the Google Cast device.
     */
    @Override
    public final void beginCasting(MediaRouter.RouteInfo device) {
        MediaRouter mediaRouter = this.mediaRouter;
        boolean z = (mediaRouter == null || this.sessionManager == null) ? false : true;
        if (z) {
            // The menu closes right after the route is requested; the casting state then follows
            // the session callbacks.
            mediaRouter.selectRoute(device);
            setUiLayerVisibility(false);
        }

    }

    /**
     * Disconnect from cast, if connected.
     */
    @Override
    public final void disconnect() {
        MediaRouter mediaRouter = this.mediaRouter;
        boolean z = (mediaRouter == null || this.sessionManager == null) ? false : true;
        if (z) {
            // State and name are cleared immediately here rather than waiting for onSessionEnded.
            mediaRouter.unselect(1);
            this.castingState.setValue(CastingState.DISCONNECTED);
            this.deviceName.setValue(null);
            setUiLayerVisibility(false);
        }
    }

    /**
     * List of available Google Cast devices.
     * @return The list.
     */
    @Override
    public final LiveData<List<MediaRouter.RouteInfo>> getAvailableDevices() {
        return this.availableDevices;
    }

    /**
     * The current state of the Cast session.
     * @return A LiveData containing the state.
     */
    @Override
    public final LiveData<CastingState> getCastingState() {
        return this.castingState;
    }

    /**
     * The name of the currently connected Cast device.
     * @return A LiveData containing the name.
     */
    @Override
    public final LiveData<String> getCurrentlyCastingDeviceName() {
        return this.deviceName;
    }

    /**
     * Determines whether the cast icon is visible or not.
     * @return A Boolean LiveData for whether it's visible.
     */
    @Override
    public final LiveData<Boolean> isCastIconVisible() {
        return this.castIconVisible;
    }

    @Override
    public final void onIdle(IdleEvent idleEvent) {
        MediaRouter mediaRouter = this.mediaRouter;
        boolean z = (mediaRouter == null || this.sessionManager == null) ? false : true;
        if (z) {
            // On idle, the icon stays visible only while connected, e.g. CONNECTING gives false;
            // onPlay always shows it.
            this.castIconVisible.setValue(Boolean.valueOf(this.castingState.getValue() == CastingState.CONNECTED));
        }
    }

    @Override
    public final void onPlay(PlayEvent playEvent) {
        MediaRouter mediaRouter = this.mediaRouter;
        boolean z = (mediaRouter == null || this.sessionManager == null) ? false : true;
        if (z) {
            this.castIconVisible.setValue(Boolean.valueOf(true));
        }
    }

    /**
     * Sets the visibility of the control groups and pauses/starts playback.
     * Handles the casting rules.
     * @param isVisible Whether the layers are visible.
     */
    @Override
    public final void setUiLayerVisibility(Boolean isVisible) {
        // Without a router or session manager, the menu is forced closed whatever the argument,
        // and the other layers and the host are released.
        boolean z = (this.mediaRouter == null || this.sessionManager == null) ? false : true;
        if (z) {
            // A null argument counts as closing.
            boolean booleanValue = isVisible != null ? isVisible.booleanValue() : false;
            if (booleanValue) {
                MediaRouter mediaRouter = this.mediaRouter;
                boolean z2 = (mediaRouter == null || this.sessionManager == null) ? false : true;
                if (z2) {
                    // Route discovery runs only while the menu is open and is removed again when
                    // it closes.
                    mediaRouter.addCallback(this.routeSelector, this.routeCallback, 1);
                }
            } else {
                this.mediaRouter.removeCallback(this.routeCallback);
            }
            super.setUiLayerVisibility(booleanValue);
            // Passes the open state to MenuLayers for the other menu layers.
            MenuLayers.setHidden(this.layers, booleanValue);

            boolean z3 = booleanValue;
            CastingState castingState = this.castingState.getValue();
            // Pauses only local playback that is PLAYING with no connected cast, and remembers the
            // state so that closing can resume it.
            if (z3 && this.playerStateProvider.getState() == PlayerState.PLAYING && castingState != CastingState.CONNECTED) {
                this.lastPlayerState = this.playerStateProvider.getState();
                this.playbackController.player.getPlayerControls().pause();
            }
            // Resumes only if this menu did the pausing, so playback that was already paused stays
            // paused after the menu closes.
            if (!z3 && this.lastPlayerState == PlayerState.PLAYING) {
                this.lastPlayerState = null;
                this.playbackController.player.getPlayerControls().play();
            }
            // The host's keep-visible flag follows the menu's open state.
            this.uiLayerHost.setKeepVisible(booleanValue);
            return;
        }
        super.setUiLayerVisibility(false);
        MenuLayers.setHidden(this.layers, false);
        this.uiLayerHost.setKeepVisible(false);
    }

    @Override
    public final void release() {
        // super.release calls the overridden unsubscribe, which still needs events, so events must
        // be nulled only afterwards.
        super.release();
        this.playbackController = null;
        this.playerStateProvider = null;
        this.events = null;
        this.uiLayerHost = null;
        // This empties the same list object passed to the constructor, not a copy.
        this.layers.clear();
        this.layers = null;

        boolean z = (this.mediaRouter == null || this.sessionManager == null) ? false : true;
        if (z) {
            // Unregisters the route and session callbacks only if both were available, since only
            // then could they have been registered.
            this.mediaRouter.removeCallback(this.routeCallback);
            this.sessionManager.removeSessionManagerListener(this.sessionListener, CastSession.class);
            this.remoteMediaClient = null;
        }

        this.mediaRouter = null;
        this.sessionManager = null;
        this.routeSelector = null;
        this.routeCallback = null;
        this.mediaClientCallback = null;
        this.sessionListener = null;
    }

    @Override
    public final void subscribe(PlayerConfig playerConfig) {
        super.subscribe(playerConfig);
        // Play and idle events are what update the cast icon's visibility.
        this.events.addListener(PlaybackEventType.IDLE, this);
        this.events.addListener(PlaybackEventType.PLAY, this);
    }

    /**
     * Told when a cast session begins starting or resuming.
     */
    public interface CastStartListener {
        void onCastStarting();
    }
}
