/*
 * Implements the public player interface as a front that mostly hands each call to one of the
 * collaborators injected through the constructor. The constructor stores those collaborators and
 * registers three of them as weak references in the shared core manager. It starts that manager's
 * install task if none exists yet and immediately notifies the ready listeners; the lifecycle
 * observer is created later on the handler. Listener calls route each public event type to a
 * per-category event holder. Getters read cached values from the state tracker, while commands go
 * either to native player controls or to JavaScript strings run by an evaluator.
 */
package com.jwplayer.api;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Rational;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;

import playback.AnalyticsSession;

import player.core.CoreInstallTask;
import player.core.CoreManager;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.gms.cast.framework.Session;
import com.jwplayer.commands.AdClickHandler;
import com.jwplayer.tracks.AdapterFactory;
import com.jwplayer.internal.PlayerView;
import com.jwplayer.tracks.CaptionsRegistry;
import com.jwplayer.tracks.DisplayModel;
import com.jwplayer.commands.MuteController;
import com.jwplayer.commands.PlayerScripts;
import com.jwplayer.pub.api.ExoPlayerSettings;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.listeners.EventListener;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.ControlsAutoHider;
import com.jwplayer.ui.ControlsPresenter;
import com.jwplayer.ui.PlayerUiManager;
import com.jwplayer.ui.controls.BaseMenuViewModel;
import com.longtailvideo.jwplayer.cast.CastController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import media.ExternalMetadataHolder;
import media.VersionInfo;

import app.pip.PipController;

import fullscreen.FullscreenState;

import scripts.ScriptSource;

import welvano.PlayerEventBus;
import welvano.PluginVisibilityListener;
import welvano.ViewabilityTracker;

import callbacks.InterceptListener;
import callbacks.ReadyListener;

import org.json.JSONArray;

import metadata.AnalyticsHolder;
import metadata.EventMessageMetadataHolder;
import metadata.InPlaylistMetadataHolder;

import app.bridge.PlayerController;
import app.bridge.PlayerStateTracker;
import app.bridge.PlaylistItemCallbackController;

import events.AdEventBus;
import events.AudioState;
import events.CastMenuState;
import eventbus.CastState;
import events.CastingState;
import events.CaptionState;
import app.events.ControlState;
import events.ErrorEvents;
import events.ErrorState;
import eventbus.LayoutModel;
import events.LevelsState;
import events.MetaState;
import events.PipState;
import events.QualityState;
import events.RelatedState;
import app.events.SeekState;
import events.SharingState;
import events.TrackSelector;

import eventtypes.AdEventType;
import eventtypes.AudioEventType;
import eventtypes.BufferEventType;
import eventtypes.CastEventType;
import eventtypes.CaptionsEventType;
import eventtypes.ControlsEventType;
import eventtypes.FullscreenEventType;
import eventtypes.MetaEventType;
import eventtypes.PipEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlayerEventType;
import eventtypes.PlaylistEventType;
import eventtypes.QualityEventType;
import eventtypes.RelatedEventType;
import eventtypes.SeekEventType;
import eventtypes.SharingEventType;
import eventtypes.ViewableEventType;
import eventtypes.VolumeMuteEventType;

import logging.ErrorLogger;

/**
 * Every collaborator except the ready-listener set and the lifecycle observer arrives through the
 * constructor, so this class holds no player logic of its own beyond routing, small string
 * building and a few cast-session checks. Fields without `private` are package-visible so that
 * other code in this package can reach them.
 */
public final class PlayerImpl implements JWPlayer {
    private final AdClickHandler adClickHandler;
    InterceptListener adController;
    private AdEventBus adEvents;
    private AudioState audioEvents;
    private final AdapterFactory audioBridge;
    private final DisplayModel qualityBridge;
    private CaptionState bufferEvents;
    /**
     * This view bridge is also handed to the core manager as a weak reference in the constructor,
     * so the manager's list does not keep it alive.
     */
    final PlayerView bridge;
    private final CaptionsRegistry castBridge;
    private QualityState castEvents;
    ViewabilityTracker playbackController;
    private ErrorEvents playbackEvents;
    private TrackSelector captionEvents;
    private LayoutModel controlsEvents;
    ControlsPresenter uiSetup;
    /**
     * This core manager is shared. Its players, eventListeners and listeners lists and its single
     * install task are read and written here, so several player instances built on one manager
     * append to the same lists.
     */
    CoreManager eventCache;
    private FullscreenState fullscreenState;
    private CastState fullscreenEvents;
    ErrorLogger analyticsController;
    private ExternalMetadataHolder externalMetadata;
    private ExoPlayerSettings exoPlayerSettings;
    private FriendlyAdObstructions friendlyAdObstructions;
    private MetaState metaEvents;
    private PlayerUiManager uiGroupViewModels;
    PipController pipController;
    private final MuteController muteController;
    private ControlState playlistEvents;
    private PlaylistItemCallbackController playlistItemCallback;
    private LevelsState qualityEvents;
    private PipState pipEvents;
    private RelatedState relatedEvents;
    private PluginVisibilityListener relatedOverlay;
    private SeekState seekEvents;
    private final Handler handler;
    private CastMenuState volumeEvents;
    private ErrorState readyEvents;
    private SharingState sharingEvents;
    private PrivateLifecycleObserverPi lifecycleObserver;
    /**
     * This tracker is the snapshot that almost every getter reads. The getters return its fields
     * as they are at call time, so values lag behind whatever writes to the tracker.
     */
    private PlayerStateTracker playerState;
    private JWPlayerView playerView;
    private WebView webView;
    private ControlsAutoHider uiViewModel;
    AnalyticsHolder analyticsHolder;
    private PlayerController playerContext;
    /**
     * This script bridge's evaluator runs the ad commands (pauseAd, playAd, skipAd) as JavaScript
     * strings.
     */
    private final PlayerScripts jsBridge;
    private PlayerEventBus playlistNavigator;
    private InPlaylistMetadataHolder inPlaylistMetadata;
    private EventMessageMetadataHolder eventMessageMetadata;
    CastingState viewabilityState;
    CastingState viewableEvents;
    /**
     * The copy-on-write set iterates over a snapshot, so a listener added while
     * notifyListenersReady is running is not visited in that pass. Adding the same listener twice
     * keeps a single entry.
     */
    CopyOnWriteArraySet<ReadyListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * The order matters here: all fields are assigned before anything is posted or registered. The
     * lifecycle observer is created asynchronously, so lifecycleObserver stays null until the
     * handler runs the posted task. The install task is created only when the manager has none, so
     * a second player sharing the manager does not start another one. The ready notification runs
     * synchronously at the very end, on the constructing thread.
     */
    public PlayerImpl(Lifecycle owner, Handler handler2, JWPlayerView playerView2, WebView webView2, PlayerController playerContext2, PlayerView bridge2, CoreManager eventCache2, PlayerStateTracker playerState2, FullscreenState fullscreenState2, ExternalMetadataHolder externalMetadata2, InPlaylistMetadataHolder inPlaylistMetadata2, PlaylistItemCallbackController playlistItemCallback2, EventMessageMetadataHolder eventMessageMetadata2, ExoPlayerSettings exoPlayerSettings2, FriendlyAdObstructions friendlyAdObstructions2, InterceptListener adController2, ViewabilityTracker playbackController2, ErrorLogger analyticsController2, CastingState viewabilityState2, ErrorEvents playbackEvents2, AdEventBus adEvents2, AudioState audioEvents2, CaptionState bufferEvents2, TrackSelector captionEvents2, LayoutModel controlsEvents2, MetaState metaEvents2, ControlState playlistEvents2, LevelsState qualityEvents2, RelatedState relatedEvents2, SharingState sharingEvents2, PipState pipEvents2, SeekState seekEvents2, CastingState viewableEvents2, CastMenuState volumeEvents2, ErrorState readyEvents2, CastState fullscreenEvents2, QualityState castEvents2, PlayerUiManager uiGroupViewModels2, ControlsAutoHider uiViewModel2, ControlsPresenter uiSetup2, PipController pipController2, AnalyticsHolder analyticsHolder2, PlayerEventBus playlistNavigator2, PlayerScripts jsBridge2, AdClickHandler adClickHandler2, DisplayModel qualityBridge2, AdapterFactory audioBridge2, CaptionsRegistry castBridge2, PluginVisibilityListener relatedOverlay2, MuteController muteController2) {
        this.handler = handler2;
        this.playerView = playerView2;
        this.webView = webView2;
        this.playerContext = playerContext2;
        this.bridge = bridge2;
        this.eventCache = eventCache2;
        this.playerState = playerState2;
        this.fullscreenState = fullscreenState2;
        this.externalMetadata = externalMetadata2;
        this.playlistNavigator = playlistNavigator2;
        this.jsBridge = jsBridge2;
        this.adClickHandler = adClickHandler2;
        this.relatedOverlay = relatedOverlay2;
        this.muteController = muteController2;
        this.inPlaylistMetadata = inPlaylistMetadata2;
        this.playlistItemCallback = playlistItemCallback2;
        this.eventMessageMetadata = eventMessageMetadata2;
        this.exoPlayerSettings = exoPlayerSettings2;
        this.friendlyAdObstructions = friendlyAdObstructions2;
        this.adController = adController2;
        this.playbackController = playbackController2;
        this.analyticsController = analyticsController2;
        this.viewabilityState = viewabilityState2;
        this.playbackEvents = playbackEvents2;
        this.adEvents = adEvents2;
        this.audioEvents = audioEvents2;
        this.bufferEvents = bufferEvents2;
        this.captionEvents = captionEvents2;
        this.controlsEvents = controlsEvents2;
        this.metaEvents = metaEvents2;
        this.playlistEvents = playlistEvents2;
        this.qualityEvents = qualityEvents2;
        this.relatedEvents = relatedEvents2;
        this.sharingEvents = sharingEvents2;
        this.pipEvents = pipEvents2;
        this.seekEvents = seekEvents2;
        this.viewableEvents = viewableEvents2;
        this.volumeEvents = volumeEvents2;
        this.readyEvents = readyEvents2;
        this.fullscreenEvents = fullscreenEvents2;
        this.castEvents = castEvents2;
        this.uiGroupViewModels = uiGroupViewModels2;
        this.uiViewModel = uiViewModel2;
        this.uiSetup = uiSetup2;
        this.pipController = pipController2;
        this.analyticsHolder = analyticsHolder2;
        this.qualityBridge = qualityBridge2;
        this.audioBridge = audioBridge2;
        this.castBridge = castBridge2;
        // The lambda captures `owner` and runs later on the handler's looper, not inside this
        // constructor.
        this.handler.post(() -> PlayerImpl.this.initLifecycleObserver(owner));
        CoreManager coreManager = this.eventCache;
        // Weak references let the core manager track these objects without extending their
        // lifetime. Entries whose referent is collected remain in the lists as cleared references.
        coreManager.players.add(new WeakReference(bridge2));
        coreManager.eventListeners.add(new WeakReference(analyticsController2));
        coreManager.listeners.add(new WeakReference(adController2));
        // Start the install task only once
        if (coreManager.installTask == null) {
            // The task receives the manager's own context, core directory and app key, plus the
            // manager itself. It is started with an empty argument array.
            coreManager.installTask = new CoreInstallTask(coreManager.context, coreManager.coreDir, coreManager.appKey, coreManager);
            coreManager.installTask.execute(new Void[0]);
        }
        // At this point the set holds only the intercept listener, so it is the single listener
        // that notifyListenersReady calls on the next line.
        this.listeners.add(adController2);
        notifyListenersReady();
    }

    private void initLifecycleObserver(Lifecycle owner) {
        // The observer is given both the lifecycle and this player. Because it is created from a
        // posted task, it exists only after the handler has run that task.
        this.lifecycleObserver = new PrivateLifecycleObserverPi(owner, this);
    }

    @Override
    public final boolean addListener(EventType eventType, EventListener listener) {
        // Each public event type maps to exactly one category holder and that holder's own enum
        // constant, and the holder's boolean result is returned unchanged. For example, SEEK,
        // SEEKED and TIME all go to seekEvents, and AD_* go to adEvents. The three metadata types
        // instead add straight to a holder's listener collection after an unchecked cast. A
        // listener that lacks the matching interface therefore throws ClassCastException there,
        // rather than returning false as removeListener does.
        switch (eventType) {
            case READY:
                return this.readyEvents.addListener(PlayerEventType.READY, listener);
            case SETUP_ERROR:
                return this.readyEvents.addListener(PlayerEventType.SETUP_ERROR, listener);
            case PLAYLIST:
                return this.playlistEvents.addListener(PlaylistEventType.PLAYLIST, listener);
            case PLAYLIST_COMPLETE:
                return this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
            case PLAYLIST_ITEM:
                return this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, listener);
            case CONTROLS:
                return this.controlsEvents.addListener(ControlsEventType.CONTROLS, listener);
            case CONTROLBAR_VISIBILITY:
                return this.controlsEvents.addListener(ControlsEventType.CONTROLBAR_VISIBILITY, listener);
            case PLAY:
                return this.playbackEvents.addListener(PlaybackEventType.PLAY, listener);
            case PAUSE:
                return this.playbackEvents.addListener(PlaybackEventType.PAUSE, listener);
            case PLAYBACK_RATE_CHANGED:
                return this.playbackEvents.addListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, listener);
            case COMPLETE:
                return this.playbackEvents.addListener(PlaybackEventType.COMPLETE, listener);
            case DISPLAY_CLICK:
                return this.controlsEvents.addListener(ControlsEventType.DISPLAY_CLICK, listener);
            case FIRST_FRAME:
                return this.playbackEvents.addListener(PlaybackEventType.FIRST_FRAME, listener);
            case BUFFER_CHANGE:
                return this.bufferEvents.addListener(BufferEventType.BUFFER_CHANGE, listener);
            case BUFFER:
                return this.playbackEvents.addListener(PlaybackEventType.BUFFER, listener);
            case IDLE:
                return this.playbackEvents.addListener(PlaybackEventType.IDLE, listener);
            case WARNING:
                return this.playbackEvents.addListener(PlaybackEventType.WARNING, listener);
            case ERROR:
                return this.playbackEvents.addListener(PlaybackEventType.ERROR, listener);
            case SEEK:
                return this.seekEvents.addListener(SeekEventType.SEEK, listener);
            case SEEKED:
                return this.seekEvents.addListener(SeekEventType.SEEKED, listener);
            case TIME:
                return this.seekEvents.addListener(SeekEventType.TIME, listener);
            case FULLSCREEN:
                return this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, listener);
            case META:
                return this.metaEvents.addListener(MetaEventType.META, listener);
            case LEVELS:
                return this.qualityEvents.addListener(QualityEventType.LEVELS, listener);
            case LEVELS_CHANGED:
                return this.qualityEvents.addListener(QualityEventType.LEVELS_CHANGED, listener);
            case VISUAL_QUALITY:
                return this.qualityEvents.addListener(QualityEventType.VISUAL_QUALITY, listener);
            case CAPTIONS_LIST:
                return this.captionEvents.addListener(CaptionsEventType.CAPTIONS_LIST, listener);
            case CAPTIONS_CHANGED:
                return this.captionEvents.addListener(CaptionsEventType.CAPTIONS_CHANGED, listener);
            case CAST:
                return this.castEvents.addListener(CastEventType.CAST, listener);
            case RELATED_OPEN:
                return this.relatedEvents.addListener(RelatedEventType.OPEN, listener);
            case RELATED_CLOSE:
                return this.relatedEvents.addListener(RelatedEventType.CLOSE, listener);
            case AUDIO_TRACKS:
                return this.audioEvents.addListener(AudioEventType.AUDIO_TRACKS, listener);
            case AUDIO_TRACK_CHANGED:
                return this.audioEvents.addListener(AudioEventType.AUDIO_TRACK_CHANGED, listener);
            case RELATED_PLAY:
                return this.relatedEvents.addListener(RelatedEventType.PLAY, listener);
            case MUTE:
                return this.volumeEvents.addListener(VolumeMuteEventType.MUTE, listener);
            case VOLUME:
                return this.volumeEvents.addListener(VolumeMuteEventType.VOLUME, listener);
            case AD_BREAK_START:
                return this.adEvents.addListener(AdEventType.AD_BREAK_START, listener);
            case AD_BREAK_END:
                return this.adEvents.addListener(AdEventType.AD_BREAK_END, listener);
            case AD_BREAK_IGNORED:
                return this.adEvents.addListener(AdEventType.AD_BREAK_IGNORED, listener);
            case AD_CLICK:
                return this.adEvents.addListener(AdEventType.AD_CLICK, listener);
            case AD_COMPANIONS:
                return this.adEvents.addListener(AdEventType.AD_COMPANIONS, listener);
            case AD_COMPLETE:
                return this.adEvents.addListener(AdEventType.AD_COMPLETE, listener);
            case AD_ERROR:
                return this.adEvents.addListener(AdEventType.AD_ERROR, listener);
            case AD_WARNING:
                return this.adEvents.addListener(AdEventType.AD_WARNING, listener);
            case AD_IMPRESSION:
                return this.adEvents.addListener(AdEventType.AD_IMPRESSION, listener);
            case AD_META:
                return this.adEvents.addListener(AdEventType.AD_META, listener);
            case AD_PAUSE:
                return this.adEvents.addListener(AdEventType.AD_PAUSE, listener);
            case AD_PLAY:
                return this.adEvents.addListener(AdEventType.AD_PLAY, listener);
            case AD_REQUEST:
                return this.adEvents.addListener(AdEventType.AD_REQUEST, listener);
            case AD_SCHEDULE:
                return this.adEvents.addListener(AdEventType.AD_SCHEDULE, listener);
            case AD_SKIPPED:
                return this.adEvents.addListener(AdEventType.AD_SKIPPED, listener);
            case AD_STARTED:
                return this.adEvents.addListener(AdEventType.AD_STARTED, listener);
            case AD_TIME:
                return this.adEvents.addListener(AdEventType.AD_TIME, listener);
            case BEFORE_PLAY:
                return this.adEvents.addListener(AdEventType.BEFORE_PLAY, listener);
            case BEFORE_COMPLETE:
                return this.adEvents.addListener(AdEventType.BEFORE_COMPLETE, listener);
            case AD_VIEWABLE_IMPRESSION:
                return this.adEvents.addListener(AdEventType.AD_VIEWABLE_IMPRESSION, listener);
            case EXTERNAL_METADATA:
                // The result here is the collection's add result, which for a set is false when
                // the listener is already present.
                return this.externalMetadata.listeners.add((VideoPlayerEvents.OnExternalMetadataListener) listener);
            case METADATA_CUE_PARSED:
                return this.metaEvents.addListener(MetaEventType.METADATA_CUE_PARSED, listener);
            case SHARING_CLICK:
                return this.sharingEvents.addListener(SharingEventType.CLICK, listener);
            case SHARING_OPEN:
                return this.sharingEvents.addListener(SharingEventType.OPEN, listener);
            case SHARING_CLOSE:
                return this.sharingEvents.addListener(SharingEventType.CLOSE, listener);
            case IN_PLAYLIST_TIMED_METADATA:
                return this.inPlaylistMetadata.listeners.add((VideoPlayerEvents.OnInPlaylistTimedMetadataListener) listener);
            case EVENT_MESSAGE_METADATA:
                return this.eventMessageMetadata.listeners.add((VideoPlayerEvents.OnEventMessageMetadataListener) listener);
            case VIEWABLE:
                return this.viewableEvents.addListener(ViewableEventType.VIEWABLE, listener);
            case PIP_OPEN:
                return this.pipEvents.addListener(PipEventType.OPEN, listener);
            case PIP_CLOSE:
                return this.pipEvents.addListener(PipEventType.CLOSE, listener);
            // Any event type without a case above is reported as not added, and nothing is
            // registered.
            default:
                return false;
        }
    }

    @Override
    public final boolean addListeners(EventListener listener, EventType... types) {
        // addListener is evaluated before `&& isAdded`, so every type is still attempted after a
        // failure. For example, with types [PLAY, X], where PLAY adds (true) and X is refused
        // (false), isAdded goes true then false and the method returns false. An empty argument
        // list returns true.
        boolean isAdded = true;
        for (EventType type : types) {
            isAdded = addListener(type, listener) && isAdded;
        }
        return isAdded;
    }

    @Override
    public final void allowBackgroundAudio(boolean allow) {
        // The flag is written straight into the controller's `casting` field; no other step
        // happens here.
        this.playerContext.casting = allow;
    }

    @Override
    public final void closeRelatedOverlay() {
        // Collapsing the related overlay uses the same setExpanded call that openRelatedOverlay
        // uses with true.
        this.relatedOverlay.setExpanded(false);
    }

    @Override
    public final void closeSharingOverlay() {
        // Closing the sharing overlay maps to setEnabled(false) on the controller's player;
        // openSharingOverlay passes true.
        this.playerContext.player.setEnabled(false);
    }

    @Override
    public final boolean deregisterActivityForPip() {
        // The unregister runs later on the handler, so the true returned here only means the
        // request was posted, not that it succeeded.
        this.handler.post(() -> PlayerImpl.this.unregisterPip());
        return true;
    }

    @Override
    public final boolean enterPictureInPictureMode() {
        // The result comes from the PiP controller and reports whether it entered
        // picture-in-picture.
        return this.pipController.enterPip();
    }

    @Override
    public final boolean exitPictureInPictureMode() {
        // Leaving picture-in-picture is done by asking the controller to restore the activity, and
        // its result is returned.
        return this.pipController.restoreActivity();
    }

    @Override
    public final double getAdPosition() {
        // Like the getters below it, this returns the tracker's cached field directly, so it
        // reflects the last value written there. List-valued getters hand back the tracker's
        // reference without a copy in this method.
        return this.playerState.adPosition;
    }

    @Override
    public final List<AudioTrack> getAudioTracks() {
        return this.playerState.audioTracks;
    }

    @Override
    public final int getBuffer() {
        return this.playerState.bufferPercent;
    }

    @Override
    public final List<Caption> getCaptionsList() {
        return this.playerState.captions;
    }

    @Override
    public final PlayerConfig getConfig() {
        return this.playerState.config;
    }

    @Override
    public final boolean getControls() {
        return this.playerState.controlsDisplayed;
    }

    @Override
    public final int getCurrentAudioTrack() {
        return this.playerState.audioTrackIndex;
    }

    @Override
    public final int getCurrentCaptions() {
        return this.playerState.captionsIndex;
    }

    @Override
    public final int getCurrentQuality() {
        return this.playerState.qualityIndex;
    }

    @Override
    public final double getDuration() {
        return this.playerState.duration;
    }

    @Override
    public final ExoPlayerSettings getExoPlayerSettings() {
        return this.exoPlayerSettings;
    }

    @Override
    public final List<ExternalMetadata> getExternalMetadata() {
        // A missing holder yields null rather than an empty list.
        ExternalMetadataHolder externalMetadataHolder = this.externalMetadata;
        if (externalMetadataHolder == null) {
            return null;
        }
        // Only the map's keys are returned, as a fresh ArrayList, so callers can change the result
        // without touching the map. The order follows the map's key iteration.
        return new ArrayList<>(externalMetadataHolder.metadataMap.keySet());
    }

    @Override
    public final FriendlyAdObstructions getFriendlyAdObstructions() {
        return this.friendlyAdObstructions;
    }

    @Override
    public final boolean getFullscreen() {
        return this.playerState.fullscreen;
    }

    @Override
    public final boolean getMute() {
        return this.playerState.muted;
    }

    @Override
    public final double getPlaybackRate() {
        return this.playerState.playbackRate;
    }

    @Override
    public final PlaylistItem getPlaylistItem() {
        return this.playerState.currentItem;
    }

    @Override
    public final List<PlaylistItem> getPlaylist() {
        return this.playerState.playlist;
    }

    @Override
    public final int getPlaylistIndex() {
        return this.playerState.playlistIndex;
    }

    @Override
    public final PlaylistItem getPlaylistItem(int index) {
        // With no playlist the result is null. Otherwise List.get is used, which on standard lists
        // throws IndexOutOfBoundsException for an index outside 0..size-1, so callers must
        // range-check.
        List<PlaylistItem> list = this.playerState.playlist;
        PlaylistItem playlistItem = null;
        if (list != null) {
            playlistItem = list.get(index);
        }
        return playlistItem;
    }

    @Override
    public final double getPosition() {
        return this.playerState.position;
    }

    @Override
    public final List<QualityLevel> getQualityLevels() {
        return this.playerState.qualityLevels;
    }

    @Override
    public final PlayerState getState() {
        return this.playerState.state;
    }

    @Override
    public final String getVersionCode() {
        // The result is the fixed version literal, then '+', then the build id; with a build id B
        // the string is "4.4.0+B".
        StringBuilder sb = new StringBuilder("4.4.0");
        sb.append('+');
        sb.append(VersionInfo.buildId);
        return sb.toString();
    }

    @Override
    public final IBaseViewModel getViewModelForUiGroup(UiGroup uiGroup) {
        PlayerUiManager playerUiManager = this.uiGroupViewModels;
        // The containsKey check makes an unknown group return null. A stored value that is not a
        // BaseMenuViewModel would fail the cast.
        if (playerUiManager.uiGroupViews.containsKey(uiGroup)) {
            return (BaseMenuViewModel) playerUiManager.uiGroupViews.get(uiGroup);
        }
        return null;
    }

    @Override
    public final VisualQualityEvent getVisualQuality() {
        return this.playerState.visualQuality;
    }

    @Override
    public final int getVolume() {
        return this.playerState.volume;
    }

    @Override
    public final boolean isControlBarVisible() {
        return this.playerState.controlBarVisible;
    }

    @Override
    public final boolean isInPictureInPictureMode() {
        // Picture-in-picture status comes from the controller, not from the state tracker.
        return this.pipController.isPipActive();
    }

    @Override
    public final void next() {
        // Playlist navigation goes to the event-bus navigator, not to the native controls.
        this.playlistNavigator.next();
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPipMode, Configuration newConfig) {
        // Only the boolean is forwarded; the new configuration is not used.
        this.pipController.onPipModeChanged(isInPipMode);
    }

    @Override
    public final void openAdClickthrough() {
        // Opening the ad clickthrough is delegated entirely to the click handler.
        this.adClickHandler.openClickthrough();
    }

    @Override
    public final void openRelatedOverlay() {
        this.relatedOverlay.setExpanded(true);
    }

    @Override
    public final void openSharingOverlay() {
        this.playerContext.player.setEnabled(true);
    }

    @Override
    public final void pause() {
        // Pause and play call the native player controls directly, not the JavaScript bridge.
        this.playerContext.player.getPlayerControls().pause();
    }

    @Override
    public final void pauseAd(boolean pause) {
        // Both branches run a fixed script that differs only in its boolean literal. The two
        // trailing flags are passed through to the evaluator unchanged.
        if (pause) {
            this.jsBridge.jsEvaluator.execute("playerInstance.pauseAd(true);", true, true);
        } else {
            this.jsBridge.jsEvaluator.execute("playerInstance.pauseAd(false);", true, true);
        }
    }

    @Override
    public final void play() {
        this.playerContext.player.getPlayerControls().play();
    }

    @Override
    public final void playAd(String... ads) {
        PlayerScripts playerScripts = this.jsBridge;
        // Putting each id into a JSONArray makes its toString emit quoted, escaped JSON. For
        // example, ads "a" and "b" produce `playerInstance.playAd(["a","b"]);`, and no ads produce
        // `playerInstance.playAd([]);`.
        JSONArray jSONArray = new JSONArray();
        for (String ad : ads) {
            jSONArray.put(ad);
        }
        String format = String.format("playerInstance.playAd(%s);", new Object[]{jSONArray});
        ScriptSource scriptSource = ScriptSource.ADS;
        // Unlike pauseAd and skipAd, this uses the overload that also tags the script with
        // ScriptSource.ADS.
        playerScripts.jsEvaluator.execute(format, true, true, scriptSource);
    }

    @Override
    public final void playlistItem(int index) {
        // The index goes to the navigator unchanged; this method does no range check.
        this.playlistNavigator.playlistItem(index);
    }

    @Override
    public final boolean registerActivityForPip(Activity activity, ActionBar appCompatLifecycleObserver) {
        // Registration is deferred to the handler, so this always returns true, even before the
        // controller has the activity.
        this.handler.post(() -> PlayerImpl.this.registerPip(activity, appCompatLifecycleObserver));
        return true;
    }

    @Override
    public final void removeAllListeners(EventListener listener) {
        // This tries every event type and ignores the individual results, so types the listener
        // was never added to are simply no-ops.
        for (EventType type : EventType.values()) {
            removeListener(type, listener);
        }
    }

    @Override
    public final boolean removeListener(EventType eventType, EventListener listener) {
        // This mirrors addListener type for type. For the three metadata types, an instanceof
        // check comes first, so a listener of the wrong kind returns false instead of throwing.
        // The default case returns false for any unmapped type.
        switch (eventType) {
            case READY:
                return this.readyEvents.removeListener(PlayerEventType.READY, listener);
            case SETUP_ERROR:
                return this.readyEvents.removeListener(PlayerEventType.SETUP_ERROR, listener);
            case PLAYLIST:
                return this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST, listener);
            case PLAYLIST_COMPLETE:
                return this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
            case PLAYLIST_ITEM:
                return this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, listener);
            case CONTROLS:
                return this.controlsEvents.removeListener(ControlsEventType.CONTROLS, listener);
            case CONTROLBAR_VISIBILITY:
                return this.controlsEvents.removeListener(ControlsEventType.CONTROLBAR_VISIBILITY, listener);
            case PLAY:
                return this.playbackEvents.removeListener(PlaybackEventType.PLAY, listener);
            case PAUSE:
                return this.playbackEvents.removeListener(PlaybackEventType.PAUSE, listener);
            case PLAYBACK_RATE_CHANGED:
                return this.playbackEvents.removeListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, listener);
            case COMPLETE:
                return this.playbackEvents.removeListener(PlaybackEventType.COMPLETE, listener);
            case DISPLAY_CLICK:
                return this.controlsEvents.removeListener(ControlsEventType.DISPLAY_CLICK, listener);
            case FIRST_FRAME:
                return this.playbackEvents.removeListener(PlaybackEventType.FIRST_FRAME, listener);
            case BUFFER_CHANGE:
                return this.bufferEvents.removeListener(BufferEventType.BUFFER_CHANGE, listener);
            case BUFFER:
                return this.playbackEvents.removeListener(PlaybackEventType.BUFFER, listener);
            case IDLE:
                return this.playbackEvents.removeListener(PlaybackEventType.IDLE, listener);
            case WARNING:
                return this.playbackEvents.removeListener(PlaybackEventType.WARNING, listener);
            case ERROR:
                return this.playbackEvents.removeListener(PlaybackEventType.ERROR, listener);
            case SEEK:
                return this.seekEvents.removeListener(SeekEventType.SEEK, listener);
            case SEEKED:
                return this.seekEvents.removeListener(SeekEventType.SEEKED, listener);
            case TIME:
                return this.seekEvents.removeListener(SeekEventType.TIME, listener);
            case FULLSCREEN:
                return this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, listener);
            case META:
                return this.metaEvents.removeListener(MetaEventType.META, listener);
            case LEVELS:
                return this.qualityEvents.removeListener(QualityEventType.LEVELS, listener);
            case LEVELS_CHANGED:
                return this.qualityEvents.removeListener(QualityEventType.LEVELS_CHANGED, listener);
            case VISUAL_QUALITY:
                return this.qualityEvents.removeListener(QualityEventType.VISUAL_QUALITY, listener);
            case CAPTIONS_LIST:
                return this.captionEvents.removeListener(CaptionsEventType.CAPTIONS_LIST, listener);
            case CAPTIONS_CHANGED:
                return this.captionEvents.removeListener(CaptionsEventType.CAPTIONS_CHANGED, listener);
            case RELATED_OPEN:
                return this.relatedEvents.removeListener(RelatedEventType.OPEN, listener);
            case RELATED_CLOSE:
                return this.relatedEvents.removeListener(RelatedEventType.CLOSE, listener);
            case RELATED_PLAY:
                return this.relatedEvents.removeListener(RelatedEventType.PLAY, listener);
            case CAST:
                return this.castEvents.removeListener(CastEventType.CAST, listener);
            case AUDIO_TRACKS:
                return this.audioEvents.removeListener(AudioEventType.AUDIO_TRACKS, listener);
            case MUTE:
                return this.volumeEvents.removeListener(VolumeMuteEventType.MUTE, listener);
            case VOLUME:
                return this.volumeEvents.removeListener(VolumeMuteEventType.VOLUME, listener);
            case AUDIO_TRACK_CHANGED:
                return this.audioEvents.removeListener(AudioEventType.AUDIO_TRACK_CHANGED, listener);
            case AD_BREAK_START:
                return this.adEvents.removeListener(AdEventType.AD_BREAK_START, listener);
            case AD_BREAK_END:
                return this.adEvents.removeListener(AdEventType.AD_BREAK_END, listener);
            case AD_BREAK_IGNORED:
                return this.adEvents.removeListener(AdEventType.AD_BREAK_IGNORED, listener);
            case AD_CLICK:
                return this.adEvents.removeListener(AdEventType.AD_CLICK, listener);
            case AD_COMPANIONS:
                return this.adEvents.removeListener(AdEventType.AD_COMPANIONS, listener);
            case AD_COMPLETE:
                return this.adEvents.removeListener(AdEventType.AD_COMPLETE, listener);
            case AD_ERROR:
                return this.adEvents.removeListener(AdEventType.AD_ERROR, listener);
            case AD_WARNING:
                return this.adEvents.removeListener(AdEventType.AD_WARNING, listener);
            case AD_IMPRESSION:
                return this.adEvents.removeListener(AdEventType.AD_IMPRESSION, listener);
            case AD_META:
                return this.adEvents.removeListener(AdEventType.AD_META, listener);
            case AD_PAUSE:
                return this.adEvents.removeListener(AdEventType.AD_PAUSE, listener);
            case AD_PLAY:
                return this.adEvents.removeListener(AdEventType.AD_PLAY, listener);
            case AD_REQUEST:
                return this.adEvents.removeListener(AdEventType.AD_REQUEST, listener);
            case AD_SCHEDULE:
                return this.adEvents.removeListener(AdEventType.AD_SCHEDULE, listener);
            case AD_SKIPPED:
                return this.adEvents.removeListener(AdEventType.AD_SKIPPED, listener);
            case AD_STARTED:
                return this.adEvents.removeListener(AdEventType.AD_STARTED, listener);
            case AD_TIME:
                return this.adEvents.removeListener(AdEventType.AD_TIME, listener);
            case BEFORE_PLAY:
                return this.adEvents.removeListener(AdEventType.BEFORE_PLAY, listener);
            case BEFORE_COMPLETE:
                return this.adEvents.removeListener(AdEventType.BEFORE_COMPLETE, listener);
            case AD_VIEWABLE_IMPRESSION:
                return this.adEvents.removeListener(AdEventType.AD_VIEWABLE_IMPRESSION, listener);
            case EXTERNAL_METADATA:
                // The `&&` short-circuits, so remove runs only when the instanceof check has
                // passed.
                return listener instanceof VideoPlayerEvents.OnExternalMetadataListener && this.externalMetadata.listeners.remove((VideoPlayerEvents.OnExternalMetadataListener) listener);
            case METADATA_CUE_PARSED:
                return this.metaEvents.removeListener(MetaEventType.METADATA_CUE_PARSED, listener);
            case SHARING_CLICK:
                return this.sharingEvents.removeListener(SharingEventType.CLICK, listener);
            case SHARING_OPEN:
                return this.sharingEvents.removeListener(SharingEventType.OPEN, listener);
            case SHARING_CLOSE:
                return this.sharingEvents.removeListener(SharingEventType.CLOSE, listener);
            case IN_PLAYLIST_TIMED_METADATA:
                return listener instanceof VideoPlayerEvents.OnInPlaylistTimedMetadataListener && this.inPlaylistMetadata.listeners.remove((VideoPlayerEvents.OnInPlaylistTimedMetadataListener) listener);
            case EVENT_MESSAGE_METADATA:
                return listener instanceof VideoPlayerEvents.OnEventMessageMetadataListener && this.eventMessageMetadata.listeners.remove((VideoPlayerEvents.OnEventMessageMetadataListener) listener);
            case VIEWABLE:
                return this.viewableEvents.removeListener(ViewableEventType.VIEWABLE, listener);
            case PIP_OPEN:
                return this.pipEvents.removeListener(PipEventType.OPEN, listener);
            case PIP_CLOSE:
                return this.pipEvents.removeListener(PipEventType.CLOSE, listener);
            default:
                return false;
        }
    }

    @Override
    public final boolean removeListeners(EventListener listener, EventType... types) {
        // As in addListeners, removeListener runs before the `&&`, so every type is attempted. The
        // result is true only if every removal returned true; an empty list gives true.
        boolean isRemoved = true;
        for (EventType type : types) {
            isRemoved = removeListener(type, listener) && isRemoved;
        }
        return isRemoved;
    }

    @Override
    public final void removePlaylistItemCallbackListener() {
        // The callback is cleared before the controls are told to go back. This matches exactly
        // what setPlaylistItemCallbackListener(null) does.
        PlaylistItemCallbackController playlistItemCallbackController = this.playlistItemCallback;
        playlistItemCallbackController.playlistItemCallback = null;
        playlistItemCallbackController.controls.previous();
    }

    @Override
    public final void seek(double position) {
        // The position is handed to the controller unchecked; range handling, if any, happens
        // there.
        this.playerContext.setPosition(position);
    }

    @Override
    public final void setAnalyticsListener(AnalyticsListener analyticsListener) {
        // The listener is stored first so that the new session can receive it on the last line.
        AnalyticsHolder analyticsHolder2 = this.analyticsHolder;
        analyticsHolder2.analyticsListener = analyticsListener;
        // A new session is created on every call, even when the same listener is set again.
        // Passing null leaves the new session with a null listener.
        AnalyticsSession newSession = analyticsHolder2.sessionProvider.createSession();
        AnalyticsSession analyticsSession = analyticsHolder2.currentSession;
        // Detach the listener from the previous session before switching
        if (analyticsSession != null) {
            analyticsSession.getAnalyticsCollector().setListener(null);
        }
        // Swapping after the detach means only the new session's collector reports to the listener
        // from here on.
        analyticsHolder2.currentSession = newSession;
        newSession.getAnalyticsCollector().setListener(analyticsHolder2.analyticsListener);
    }

    @Override
    public final void setControls(boolean show) {
        PlayerUiManager playerUiManager = this.uiGroupViewModels;
        // The enabled flag is always written. The UI layers are rebuilt only when showing, and
        // hiding skips that step.
        playerUiManager.playerStateModel.setControlsEnabled(show);
        if (show) {
            playerUiManager.updateUiLayers();
        }
        // The tracker flag is updated last, so getControls reflects the new value only after the
        // UI calls above return.
        this.playerState.setControlsVisible(show);
    }

    @Override
    public final void setCurrentAudioTrack(int index) {
        // Audio track selection is handled entirely by the adapter; the index is not checked here.
        this.audioBridge.selectTrack(index);
    }

    @Override
    public final void setCurrentCaptions(int index) {
        // The local player always receives the subtitle index first. The cast device is updated
        // only when a cast holder exists and its current session is non-null and not disconnected.
        // If castHolder is null, only the local track changes.
        CaptionsRegistry captionsRegistry = this.castBridge;
        captionsRegistry.playerProvider.getPlayer().setSubtitlesTrack(index);
        CastController castHolder = captionsRegistry.castHolder;
        boolean isCasting = false;
        if (castHolder != null) {
            Session currentCastSession = castHolder.castManager.castContext.getSessionManager().getCurrentCastSession();
            if (currentCastSession != null && !currentCastSession.isDisconnected()) {
                isCasting = true;
            }
        }
        if (isCasting) {
            // The int index widens into a one-element long array; index 2 becomes {2L}.
            captionsRegistry.castHolder.remoteControl.setActiveMediaTracks(new long[]{index});
        }
    }

    @Override
    public final void setCurrentQuality(int index) {
        DisplayModel displayModel = this.qualityBridge;
        // The call is built in two format steps: index 3 first gives "setCurrentQuality(3);",
        // which is then prefixed to give "playerInstance.setCurrentQuality(3);".
        String format = String.format("setCurrentQuality(%s);", new Object[]{Integer.valueOf(index)});
        displayModel.jsEvaluator.execute(String.format("playerInstance.%s", new Object[]{format}), true, true);
    }

    @Override
    public final void setExternalLinkHandler(ExternalLinkHandler externalLinkHandler2) {
        // The handler is stored on the controller's analytics object, replacing any earlier one.
        this.playerContext.analytics.externalLinkHandler = externalLinkHandler2;
    }

    @Override
    public final void setExternalMetadata(List<ExternalMetadata> mediaList) {
        // The list is passed to the holder as given, and the holder manages its own map of
        // metadata.
        this.externalMetadata.setExternalMetadata(mediaList);
    }

    @Override
    public final void setForceControlsVisibility(boolean shouldForceVisibility) {
        // The field is written and the setter is then called with the same value, so both the
        // stored flag and whatever the setter triggers stay in step.
        ControlsAutoHider controlsAutoHider = this.uiViewModel;
        controlsAutoHider.keepVisible = shouldForceVisibility;
        controlsAutoHider.setKeepVisible(shouldForceVisibility);
    }

    @Override
    public final void setFullscreen(boolean fullscreen, boolean useDeviceOrientation) {
        // The rotation preference reaches the fullscreen handler only when one has been installed
        // through setFullscreenHandler. The fullscreen switch itself always happens below.
        FullscreenHandler fullscreenHandler = this.fullscreenState.fullscreenHandler;
        if (fullscreenHandler != null) {
            fullscreenHandler.onAllowRotationChanged(useDeviceOrientation);
        }
        PlayerController playerController = this.playerContext;
        // The fullscreen controller is switched before the "fullscreen" flag is set on the native
        // controls, so both carry the same value.
        playerController.fullscreenHandler.setFullscreen(fullscreen);
        playerController.player.getPlayerControls().setFlag("fullscreen", fullscreen);
    }

    @Override
    public final void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
        // The handler must not be null, because it is called on the last line. It immediately
        // receives the stored layout-flag setting so that it starts out consistent with the
        // current state.
        FullscreenState fullscreenState2 = this.fullscreenState;
        fullscreenState2.fullscreenHandler = fullscreenHandler;
        fullscreenHandler.setUseFullscreenLayoutFlags(fullscreenState2.useFullscreenLayoutFlags);
    }

    @Override
    public final void setMute(boolean mute) {
        // Muting is delegated to the mute controller, which also performs the toggle in the
        // overload below.
        this.muteController.setMute(mute);
    }

    @Override
    public final void setMute() {
        // The toggle reads the cached mute flag from the tracker. If the tracker has not caught up
        // with a recent change, the toggle flips from that cached value.
        this.muteController.setMute(!getMute());
    }

    @Override
    public final void setPipAspectRatio(Rational rational) {
        // The aspect ratio, background flag and source rectangle are each forwarded unchanged to
        // the PiP controller.
        this.pipController.setAspectRatio(rational);
    }

    @Override
    public final void setPipOnBackground(boolean enterPipOnBackground) {
        this.pipController.setPipEnabled(enterPipOnBackground);
    }

    @Override
    public final void setPipSourceRectHint(Rect rect) {
        this.pipController.setSourceRectHint(rect);
    }

    @Override
    public final void setPlaybackRate(double rate) {
        PlayerController playerController = this.playerContext;
        // The rate is narrowed to float, so 1.5 becomes 1.5f, and that same float is the value
        // used for both the local call and the remote call.
        float f = (float) rate;
        playerController.player.getPlayerControls().setVolume(f);
        boolean isCasting = false;
        // The same connected-session test as in setCurrentCaptions: the remote rate is sent only
        // when a cast controller exists and its current session is non-null and not disconnected.
        if (playerController.castController != null) {
            Session currentCastSession = playerController.castController.castManager.castContext.getSessionManager().getCurrentCastSession();
            if (currentCastSession != null && !currentCastSession.isDisconnected()) {
                isCasting = true;
            }
        }
        if (isCasting) {
            playerController.castController.remoteControl.setPlaybackRate(f);
        }
    }

    @Override
    public final void setPlaylistItemCallbackListener(VideoPlayerEvents.PlaylistItemCallbackListener playlistItemCallbackListener) {
        PlaylistItemCallbackController playlistItemCallbackController = this.playlistItemCallback;
        // A non-null listener is stored and the controls' next() runs. Null takes the same path as
        // removePlaylistItemCallbackListener, clearing the callback and calling previous().
        if (playlistItemCallbackListener != null) {
            playlistItemCallbackController.playlistItemCallback = playlistItemCallbackListener;
            playlistItemCallbackController.controls.next();
            return;
        }
        playlistItemCallbackController.playlistItemCallback = null;
        playlistItemCallbackController.controls.previous();
    }

    @Override
    public final void setVolume(int volume) {
        // The int is boxed as a Float, so 50 produces "playerInstance.setVolume(50.0);". No
        // clamping happens here, and the script runs through the mute controller's evaluator.
        this.muteController.jsEvaluator.execute(String.format("playerInstance.setVolume(%s);", new Object[]{Float.valueOf((float) volume)}), true, true);
    }

    @Override
    public final void setup(PlayerConfig playerConfig) {
        // The config is cached in the tracker first, so getConfig returns it even while the steps
        // below are still running.
        this.playerState.config = playerConfig;
        ControlsPresenter controlsPresenter = this.uiSetup;
        controlsPresenter.config.configure(playerConfig);
        // The visible UI groups come from the config's UI settings, and the presenter refresh is
        // only scheduled, not run. The controller's own setup runs last.
        controlsPresenter.groupViews.visibleGroups = playerConfig.getUiConfig().getDisplayedUiGroups();
        controlsPresenter.scheduleRefresh();
        this.playerContext.setup(playerConfig);
    }

    @Override
    public final void skipAd() {
        // Skipping is a fixed script with no arguments sent through the same evaluator as pauseAd.
        this.jsBridge.jsEvaluator.execute("playerInstance.skipAd();", true, true);
    }

    @Override
    public final void stop() {
        PlayerController playerController = this.playerContext;
        // Native playback stops first, and then the controller's tracker is reset.
        playerController.player.getPlayerControls().stop();
        PlayerStateTracker playerStateTracker = playerController.playerModel;
        // This resets the state to IDLE, zeroes every position, duration and buffer value, clears
        // visual quality and hides the control bar. The playlist, captions, audio tracks, volume
        // and mute fields are left as they were.
        playerStateTracker.state = PlayerState.IDLE;
        playerStateTracker.position = 0.0d;
        playerStateTracker.adPosition = 0.0d;
        playerStateTracker.duration = 0.0d;
        playerStateTracker.lastDuration = 0.0d;
        playerStateTracker.adDuration = 0.0d;
        playerStateTracker.bufferPercent = 0;
        playerStateTracker.visualQuality = null;
        playerStateTracker.controlBarVisible = false;
    }

    private void unregisterPip() {
        // Passing null for both arguments clears whatever activity and action bar the controller
        // holds.
        this.pipController.register(null, null);
    }

    private void notifyListenersReady() {
        // The iterator walks the copy-on-write snapshot. Each onReady runs synchronously, and an
        // exception from one stops the remaining listeners and propagates out of the constructor.
        Iterator<ReadyListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onReady();
        }
    }

    private void registerPip(Activity activity, ActionBar lifecycleOwner) {
        // This runs on the handler thread, posted by registerActivityForPip, so the activity
        // reference is held by the posted task until then.
        this.pipController.register(activity, lifecycleOwner);
    }
}
