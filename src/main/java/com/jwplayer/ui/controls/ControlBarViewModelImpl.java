/*
 * Serves as the view model behind the player's control bar. It listens to playback, playlist,
 * seek, caption, buffer, mute, fullscreen, ad and seek-range events and turns them into LiveData
 * values that the control bar views observe. It also forwards user actions such as play, pause,
 * seek, next, caption toggling and menu opening to the player controller, settings menu and
 * captions registry. subscribe must run first: it registers this object on every event source and
 * seeds the LiveData with defaults, unsubscribe removes the same registrations, and release then
 * drops the collaborators. Plain fields for playlist index and size, caption index and an error
 * flag are shared between the event handlers and the user actions, and every visibility request
 * passes through the gated setUiLayerVisibility.
 */
package com.jwplayer.ui.controls;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.framework.Session;
import com.jwplayer.tracks.CaptionsRegistry;
import com.jwplayer.live.dvr.events.SeekRangeHolder;
import com.jwplayer.live.dvr.events.SeekRangeTopic;
import com.jwplayer.live.dvr.events.SeekRangeUpdate;
import com.jwplayer.live.dvr.model.SeekRange;
import com.jwplayer.cast.MediaRouteState;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.viewmodels.ControlbarViewModel;

import com.jwplayer.ui.ControlsAutoHider;
import com.jwplayer.ui.PlayerUiManager;
import com.jwplayer.ui.MenuHost;
import com.jwplayer.ui.ads.AdStateModel;
import com.jwplayer.ui.state.ContentType;
import com.jwplayer.ui.state.PlayerStateModel;

import com.longtailvideo.jwplayer.cast.CastController;

import app.bridge.PlayerController;
import app.related.RelatedController;

import provider.ProviderModel;

import welvano.PlayerEventBus;

import relatedevents.ItemChangeEvent;
import relatedevents.ItemListChangeEvent;

import callbacks.UiLayerCallbacks;

import events.AdEventBus;
import events.CastMenuState;
import eventbus.CastState;
import events.CaptionState;
import app.events.ControlState;
import events.ErrorEvents;
import events.ErrorState;
import eventbus.LayoutModel;
import events.NextUpState;
import app.events.SeekState;
import events.TrackSelector;

import eventtypes.AdEventType;
import eventtypes.BufferEventType;
import eventtypes.CaptionsEventType;
import eventtypes.FullscreenEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlayerEventType;
import eventtypes.PlaylistEventType;
import eventtypes.SeekEventType;
import eventtypes.VolumeMuteEventType;

import web.VisibilityState;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements one listener interface per event type so that the same instance can be registered
 * under each topic in subscribe; uiLayer, hidden, uiLayerVisible and the UI state come from the
 * base class.
 */
public final class ControlBarViewModelImpl extends ToggleableMenuViewModel implements ControlbarViewModel, JWPlayer.PlayerInitializationListener, VideoPlayerEvents.OnFirstFrameListener, VideoPlayerEvents.OnPlaybackRateChangedListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnPlaylistCompleteListener, VideoPlayerEvents.OnMuteListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnSeekedListener, VideoPlayerEvents.OnSeekListener, VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnCaptionsChangedListener, VideoPlayerEvents.OnBufferChangeListener, AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, UiLayerCallbacks, SeekRangeHolder.SeekRangeListener, RelatedController.RelatedItemListener {

    /**
     * Position shown on the seek bar; for DVR content, negative positions reported by the player
     * are shifted by the window length in updatePlaybackState before being stored here.
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<Double> currentPlaybackPosition;

    /**
     * Holds the raw duration from time events, so -1 for live and below -1 for DVR; onSeeked
     * reuses the last value stored here when it recomputes the playback state.
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<Double> playbackDuration;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isMuted;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isClosedCaptionsToggleVisible;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isClosedCaptionActive;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isSettingsAvailable;

    /**
     * Set only in updatePlaybackState, together with isDVR, and never true at the same time as
     * isDVR.
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isLive;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isDVR;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<ContentType> contentType;

    /**
     * True for plain live streams, or when the position has reached the end of the seek range (or
     * a fixed threshold of 30 when no range has arrived yet).
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isAtLiveEdge;

    /**
     * Seeded from the config playlist in subscribe, replaced on each playlist event, and forced to
     * true by the related-item callbacks at the end of the class.
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isMultiItemPlaylist;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isRelatedShelf;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isRelatedModeNone;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isPlaylistVisible;

    /**
     * True only while fullscreen and while a later playlist item exists; see
     * updateNextPlaylistItemIcon.
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isNextPlaylistItemIconVisible;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isFullScreen;

    /**
     * Buffered position as a whole number, derived in onBufferChange from the buffer percentage
     * and the duration.
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<Integer> bufferProgressPosition;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<List<CueMarker>> cueMarkers;

    /**
     * Status code set per playlist item in onPlaylistItem, depending on whether the item carries a
     * thumbnails track.
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<Integer> thumbnailPreview;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Bitmap> thumbnailOnSeek;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<List<Caption>> closedCaptionList;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Double> playbackRate;

    /**
     * Stays null until the first onSeekRange call; jumpToLiveEdge does nothing while it is null,
     * and updatePlaybackState falls back to a fixed threshold.
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<SeekRange> seekRange;

    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isErrorMode;

    /**
     * Changed by onSeek and onSeeked only when no cast session is connected, so while casting it
     * keeps its last value.
     */
    @NonNull
    private final androidx.lifecycle.MutableLiveData<Boolean> isSeeking;

    /**
     * Runs the script that reports control bar visibility in dispatchControlBarVisibilityEvent.
     */
    @NonNull
    private final VisibilityState webBridge;

    @NonNull
    private ErrorEvents playbackEvents;

    @NonNull
    private ControlState playlistEvents;

    @NonNull
    private CastMenuState muteEvents;

    @NonNull
    private CastState fullscreenEvents;

    @NonNull
    private SeekState seekEvents;

    @NonNull
    private TrackSelector captionEvents;

    @NonNull
    private CaptionState bufferEvents;

    @NonNull
    private ErrorState setupEvents;

    @NonNull
    private AdEventBus adEvents;

    @NonNull
    private NextUpState seekRangeEvents;

    /**
     * Route for play, pause, seek and fullscreen commands, and the source of the cast controller
     * checked in onSeek and onSeeked.
     */
    @NonNull
    private PlayerController playerWrapper;

    /**
     * Used only by next() to start the following playlist item.
     */
    @NonNull
    private PlayerEventBus playlistController;

    /**
     * When present and showing an ad, setUiLayerVisibility turns every show request into a hide.
     */
    @Nullable
    private AdStateModel layoutHelper;

    @NonNull
    private RelatedController relatedController;

    /**
     * Playlist panel toggle used by openPlaylistView; the constructor accepts null for it.
     */
    @Nullable
    private PlayerUiManager.PlaylistVisibilityToggle playlistView;

    @Nullable
    private PlayerUiManager.SettingsMenuCallbacks settingsMenu;

    @NonNull
    private SettingsMenuPresenter tabsViewModel;

    @NonNull
    private Handler mainHandler;

    @NonNull
    private MediaRouteState mediaRouteState;

    /**
     * Its initialized flag gates every visibility change made through setUiLayerVisibility.
     */
    @NonNull
    private ControlsContainerPresenter initializationState;

    @NonNull
    private PlayerUiManager.ChapterMenuCallbacks chapterMenu;

    @NonNull
    private CaptionsRegistry captionsController;

    /**
     * Filled in by onPlayerInitialized.
     */
    @Nullable
    private JWPlayer playerInstance;

    // Tracks if there are buffering errors.
    private boolean hasError = false;
    // Tracks the current index of the items in the playlist
    private int currentPlaylistIndex = 0;

    // Tracks the total items in the playlist
    private int playlistSize = 0;

    // Tracks captions status
    private int currentCaptionIndex = 0;
    /**
     * Set by toggleCaptions; when true while currentCaptionIndex is above 0, onCaptionsList
     * re-selects that track instead of taking the new list.
     */
    private boolean captionsEnabled = false;

    /**
     * Only stores the collaborators and creates empty LiveData; nothing is registered and no
     * LiveData holds a value until subscribe runs, so the getters return holders whose value is
     * null before then.
     */
    public ControlBarViewModelImpl(
            @NonNull Handler mainHandler,
            @NonNull PlayerStateModel playerStateModel,
            @Nullable AdStateModel layoutHelper,
            @NonNull PlayerController playerWrapper,
            @NonNull PlayerEventBus playlistController,
            @NonNull RelatedController relatedController,
            @NonNull ErrorState setupEvents,
            @NonNull ErrorEvents playbackEvents,
            @NonNull ControlState playlistEvents,
            @NonNull CastMenuState muteEvents,
            @NonNull CastState fullscreenEvents,
            @NonNull SeekState seekEvents,
            @NonNull TrackSelector captionEvents,
            @NonNull CaptionState bufferEvents,
            @NonNull LayoutModel layoutModel,
            @NonNull VisibilityState webBridge,
            @NonNull AdEventBus adEvents,
            @Nullable PlayerUiManager.PlaylistVisibilityToggle playlistView,
            @Nullable PlayerUiManager.SettingsMenuCallbacks settingsMenu,
            @NonNull SettingsMenuPresenter tabsViewModel,
            @NonNull ControlsAutoHider uiLayer,
            @NonNull MenuHost uiState,
            @NonNull MediaRouteState mediaRouteState,
            @NonNull ControlsContainerPresenter initializationState,
            @NonNull NextUpState seekRangeEvents,
            @NonNull PlayerUiManager.ChapterMenuCallbacks chapterMenu,
            @NonNull CaptionsRegistry captionsController) {
        super(layoutModel, uiState, playerStateModel, uiLayer);
        this.currentPlaybackPosition = new androidx.lifecycle.MutableLiveData<>();
        this.playbackDuration = new androidx.lifecycle.MutableLiveData<>();
        this.isMuted = new androidx.lifecycle.MutableLiveData<>();
        this.isClosedCaptionsToggleVisible = new androidx.lifecycle.MutableLiveData<>();
        this.isClosedCaptionActive = new androidx.lifecycle.MutableLiveData<>();
        this.isSettingsAvailable = new androidx.lifecycle.MutableLiveData<>();
        this.isLive = new androidx.lifecycle.MutableLiveData<>();
        this.isDVR = new androidx.lifecycle.MutableLiveData<>();
        this.contentType = new androidx.lifecycle.MutableLiveData<>();
        this.isAtLiveEdge = new androidx.lifecycle.MutableLiveData<>();
        this.isMultiItemPlaylist = new androidx.lifecycle.MutableLiveData<>();
        this.isRelatedShelf = new androidx.lifecycle.MutableLiveData<>();
        this.isRelatedModeNone = new androidx.lifecycle.MutableLiveData<>();
        this.isPlaylistVisible = new androidx.lifecycle.MutableLiveData<>();
        this.isNextPlaylistItemIconVisible = new androidx.lifecycle.MutableLiveData<>();
        this.isFullScreen = new androidx.lifecycle.MutableLiveData<>();
        this.bufferProgressPosition = new androidx.lifecycle.MutableLiveData<>();
        this.cueMarkers = new androidx.lifecycle.MutableLiveData<>();
        this.thumbnailPreview = new androidx.lifecycle.MutableLiveData<>();
        this.thumbnailOnSeek = new androidx.lifecycle.MutableLiveData<>();
        this.closedCaptionList = new androidx.lifecycle.MutableLiveData<>();
        this.playbackRate = new androidx.lifecycle.MutableLiveData<>();
        this.seekRange = new androidx.lifecycle.MutableLiveData<>();
        this.isErrorMode = new androidx.lifecycle.MutableLiveData<>();
        this.isSeeking = new androidx.lifecycle.MutableLiveData<>();
        this.webBridge = webBridge;
        this.adEvents = adEvents;
        this.playbackEvents = playbackEvents;
        this.playlistEvents = playlistEvents;
        this.muteEvents = muteEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.seekEvents = seekEvents;
        this.captionEvents = captionEvents;
        this.bufferEvents = bufferEvents;
        this.setupEvents = setupEvents;
        this.playerWrapper = playerWrapper;
        this.playlistController = playlistController;
        this.layoutHelper = layoutHelper;
        this.relatedController = relatedController;
        this.playlistView = playlistView;
        this.settingsMenu = settingsMenu;
        this.tabsViewModel = tabsViewModel;
        this.mainHandler = mainHandler;
        this.mediaRouteState = mediaRouteState;
        this.initializationState = initializationState;
        this.seekRangeEvents = seekRangeEvents;
        this.chapterMenu = chapterMenu;
        this.captionsController = captionsController;
    }

    /**
     * Target of the observer set up in observeTabs, so the settings button follows whether any
     * settings tab is visible.
     */
    private void setSettingsAvailable(Boolean tabsVisible) {
        this.isSettingsAvailable.setValue(tabsVisible);
    }

    @Override
    public final void jumpToLiveEdge() {
        Boolean isDvrMode = this.isDVR.getValue();
        // Only acts in DVR mode, and a null isDVR counts as false. It reads the end of the seek
        // range, so it does nothing until a range has been delivered through onSeekRange.
        SeekRange range = this.seekRange.getValue();
        if ((isDvrMode != null ? isDvrMode : false) && range != null) {
            // Seeks to the end of the current range; for example, a range ending at 120 seeks to
            // position 120.
            this.playerWrapper.setPosition(range.end);
        }
    }

    /**
     * Toggles rather than only opens the panel; cancelling the hide timer keeps the controls on
     * screen while the playlist is up, and the settings menu is closed so the two never overlap.
     */
    @Override
    public final void openPlaylistView() {
        this.playlistView.togglePlaylistVisibility();

        this.uiLayer.cancelHide();

        if (this.settingsMenu.isSettingsVisible()) {
            this.settingsMenu.setSettingsVisible(false);
        }
    }

    @Override
    public final void openPlaybackRatesMenu() {
        // Delegates to the settings menu callbacks, which open the playback-rate page directly.
        this.settingsMenu.showPlaybackSubmenu();
    }

    @Override
    public final void openCaptionsMenu() {
        this.settingsMenu.showCaptionsSubmenu();
    }

    @Override
    public final void showChapterMenu() {
        this.chapterMenu.showChapterMenu();
    }

    /**
     * Closes settings before playing, then restarts the hide timer so the controls fade out after
     * the user's tap.
     */
    @Override
    public final void play() {
        if (this.settingsMenu.isSettingsVisible()) {
            this.settingsMenu.setSettingsVisible(false);
        }

        this.playerWrapper.player.getPlayerControls().play();
        this.uiLayer.resetHideTimer();
    }

    @Override
    public final void pause() {
        // Unlike play, the hide timer is not restarted here.
        if (this.settingsMenu.isSettingsVisible()) {
            this.settingsMenu.setSettingsVisible(false);
        }
        this.playerWrapper.player.getPlayerControls().pause();
    }

    @Override
    public final void next() {
        // Guards against running past the last item: with a size of 3, index 1 plays item 2 and
        // index 2 does nothing; before any playlist event the size is 0, so the check fails for
        // every index.
        if (this.currentPlaylistIndex < this.playlistSize - 1) {
            this.playlistController.playItem(this.currentPlaylistIndex + 1);
        }
    }

    @Override
    public final void seek(double position) {
        // Passes the position through without clamping it to the duration or seek range.
        this.playerWrapper.setPosition(position);
    }

    @Override
    public final void seekBack10Seconds() {
        androidx.lifecycle.MutableLiveData<Double> currPlaybackPos = this.currentPlaybackPosition;
        if (currPlaybackPos != null) {
            // Keeps the controls visible during the jump; the actual step back is decided by
            // playerWrapper.seekBack.
            this.uiLayer.cancelHide();
            // close the settings menu
            if (this.settingsMenu.isSettingsVisible()) {
                this.settingsMenu.setSettingsVisible(false);
            }
            this.playerWrapper.seekBack();
        }
    }

    @Override
    public final void setFullscreen(boolean setFullscreen) {
        // Updates both the fullscreen handler and the player's fullscreen flag; isFullScreen
        // itself changes only when the resulting FULLSCREEN event reaches onFullscreen.
        PlayerController controller = this.playerWrapper;
        controller.fullscreenHandler.setFullscreen(setFullscreen);
        controller.player.getPlayerControls().setFlag("fullscreen", setFullscreen);
    }

    @Override
    public final void pauseControlsAutoHide() {
        this.uiLayer.cancelHide();
    }

    @Override
    public final void resumeControlsAutoHide() {
        this.uiLayer.resetHideTimer();
    }

    @Override
    public final void setControlBarVisibility(Boolean show) {
        setUiLayerVisibility(show);
    }

    @Override
    public final void toggleCaptions() {
        // Index 0 means captions are off, so a toggle from 0 records captions as enabled and
        // selects track 1, while any other index selects track 0; for example, index 2 selects 0
        // and records them as disabled.
        this.captionsEnabled = this.currentCaptionIndex == 0;

        CaptionsRegistry captionsRegistry = this.captionsController;
        int i = (this.currentCaptionIndex != 0) ? 0 : 1;

        // The new index comes back through onCaptionsChanged, which updates currentCaptionIndex
        // and isClosedCaptionActive.
        captionsRegistry.selectCaptionTrack(i);
    }

    private void observeTabs(final SettingsMenuPresenter tabViewModel) {
        final ControlBarViewModelImpl self = this;


        // observeForever must be called on the main thread, which is why subscribe posts this call
        // through mainHandler.
        tabViewModel.getHasAtLeastOneVisibleTab().observeForever(hasAtLeastAVisibleTab -> self.setSettingsAvailable(hasAtLeastAVisibleTab));
    }

    @Override
    public final void subscribe(PlayerConfig playerConfig) {
        // The base class subscribes first, then every topic below is registered; unsubscribe
        // removes exactly the same set.
        super.subscribe(playerConfig);
        this.relatedController.listeners.add(this);

        this.setupEvents.addListener(PlayerEventType.SETUP_ERROR, this);
        this.playbackEvents.addListener(PlaybackEventType.FIRST_FRAME, this);
        this.playbackEvents.addListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, this);
        this.playbackEvents.addListener(PlaybackEventType.PLAY, this);
        this.playbackEvents.addListener(PlaybackEventType.PAUSE, this);
        this.playbackEvents.addListener(PlaybackEventType.IDLE, this);
        this.playbackEvents.addListener(PlaybackEventType.ERROR, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.muteEvents.addListener(VolumeMuteEventType.MUTE, this);
        this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        this.seekEvents.addListener(SeekEventType.SEEKED, this);
        this.seekEvents.addListener(SeekEventType.SEEK, this);
        this.seekEvents.addListener(SeekEventType.TIME, this);
        this.captionEvents.addListener(CaptionsEventType.CAPTIONS_LIST, this);
        this.captionEvents.addListener(CaptionsEventType.CAPTIONS_CHANGED, this);
        this.bufferEvents.addListener(BufferEventType.BUFFER_CHANGE, this);
        this.adEvents.addListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.addListener(AdEventType.AD_BREAK_END, this);

        // After this registration, range updates arrive in onSeekRange.
        this.seekRangeEvents.addListener(SeekRangeTopic.SEEK_RANGE, this);

        List<PlaylistItem> playlistItems = playerConfig.getPlaylist();
        // Resets per-session state so values from an earlier subscription do not show before the
        // first time event.
        this.playbackDuration.setValue(0D);
        this.currentPlaybackPosition.setValue(0D);
        this.isMuted.setValue(playerConfig.getMute());
        this.isClosedCaptionsToggleVisible.setValue(false);
        this.isClosedCaptionActive.setValue(false);
        this.isSettingsAvailable.setValue(false);
        this.isFullScreen.setValue(false);
        this.isLive.setValue(false);
        this.isDVR.setValue(false);
        // A null playlist counts as a single item, and the value is replaced once onPlaylist
        // reports the real size.
        this.isMultiItemPlaylist.setValue(playlistItems != null && playlistItems.size() > 1);
        this.isRelatedShelf.setValue(false);
        this.isRelatedModeNone.setValue(false);
        this.isPlaylistVisible.setValue(playerConfig.getUiConfig().isPlaylistDisplayed());
        this.isNextPlaylistItemIconVisible.setValue(false);

        // Runs later on the main thread, so isSettingsAvailable stays false until the tabs
        // LiveData first delivers a value.
        this.mainHandler.post(() -> observeTabs(this.tabsViewModel));

        this.contentType.setValue(ContentType.UNKNOWN);

        // Registers on the controller's controls listener list; unsubscribe removes it again.
        this.playerWrapper.controls.listeners.add(this);

        // Clears the caption list, playback rate and caption index so the captions toggle and rate
        // label start empty until their events arrive.
        this.closedCaptionList.setValue(null);
        this.playbackRate.setValue(null);
        this.currentCaptionIndex = 0;
    }

    @Override
    public final void unsubscribe() {
        // Every listener is removed, but the LiveData keep their last values until the next
        // subscribe resets them.
        super.unsubscribe();
        this.setupEvents.removeListener(PlayerEventType.SETUP_ERROR, this);
        this.playbackEvents.removeListener(PlaybackEventType.FIRST_FRAME, this);
        this.playbackEvents.removeListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, this);
        this.playbackEvents.removeListener(PlaybackEventType.PLAY, this);
        this.playbackEvents.removeListener(PlaybackEventType.PAUSE, this);
        this.playbackEvents.removeListener(PlaybackEventType.ERROR, this);
        this.playbackEvents.removeListener(PlaybackEventType.IDLE, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.muteEvents.removeListener(VolumeMuteEventType.MUTE, this);
        this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        this.seekEvents.removeListener(SeekEventType.SEEK, this);
        this.seekEvents.removeListener(SeekEventType.SEEKED, this);
        this.seekEvents.removeListener(SeekEventType.TIME, this);
        this.captionEvents.removeListener(CaptionsEventType.CAPTIONS_LIST, this);
        this.captionEvents.removeListener(CaptionsEventType.CAPTIONS_CHANGED, this);
        this.bufferEvents.removeListener(BufferEventType.BUFFER_CHANGE, this);
        this.adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.removeListener(AdEventType.AD_BREAK_END, this);

        this.seekRangeEvents.removeListener(SeekRangeTopic.SEEK_RANGE, this);

        this.playerWrapper.controls.listeners.remove(this);

        this.relatedController.listeners.remove(this);
    }

    @Override
    public final void release() {
        // Drops the collaborator references; unsubscribe reads these fields, so it has to run
        // before release and not after it.
        super.release();
        this.playbackEvents = null;
        this.playlistEvents = null;
        this.muteEvents = null;
        this.seekEvents = null;
        this.captionEvents = null;
        this.bufferEvents = null;
        this.setupEvents = null;
        this.adEvents = null;
        this.seekRangeEvents = null;
        this.playerWrapper = null;
        this.captionsController = null;
        this.playlistController = null;
        this.relatedController = null;
        this.layoutHelper = null;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Integer> getBufferProgressPosition() {
        return this.bufferProgressPosition;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<List<CueMarker>> getCueMarkers() {
        return this.cueMarkers;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<List<Caption>> getClosedCaptionList() {
        return this.closedCaptionList;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<ContentType> getContentType() {
        return this.contentType;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<String> getCurrentChapterTitle() {
        // Chapter title and its visibility come from the chapter menu callbacks, not from state
        // held here.
        return this.chapterMenu.getCurrentChapterTitle();
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Double> getCurrentPlaybackPosition() {
        return this.currentPlaybackPosition;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Double> getPlaybackDuration() {
        return this.playbackDuration;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Double> getPlaybackRate() {
        return this.playbackRate;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<SeekRange> getSeekRange() {
        return this.seekRange;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<UiState> getUiState() {
        return super.getUiState();
    }

    /**
     * Returns the mutable holder itself, so callers can also write to it; isErrorMode does the
     * same.
     */
    @Override
    @Nullable
    public final androidx.lifecycle.MutableLiveData<Boolean> isAtLiveEdge() {
        return this.isAtLiveEdge;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isChapterTitleVisible() {
        return this.chapterMenu.isChapterTitleVisible();
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isClosedCaptionActive() {
        return this.isClosedCaptionActive;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isClosedCaptionsToggleVisible() {
        return this.isClosedCaptionsToggleVisible;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isDVR() {
        return this.isDVR;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.MutableLiveData<Boolean> isErrorMode() {
        return this.isErrorMode;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isFullScreen() {
        return this.isFullScreen;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isLive() {
        return this.isLive;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isMultiItemPlaylist() {
        return this.isMultiItemPlaylist;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isMuted() {
        return this.isMuted;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isNextPlaylistItemIconVisible() {
        return this.isNextPlaylistItemIconVisible;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isPlaylistVisible() {
        return this.isPlaylistVisible;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isRelatedModeNone() {
        return this.isRelatedModeNone;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isRelatedShelf() {
        return this.isRelatedShelf;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isSeeking() {
        return this.isSeeking;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Boolean> isSettingsAvailable() {
        return this.isSettingsAvailable;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Bitmap> thumbnailOnSeek() {
        return this.thumbnailOnSeek;
    }

    @Override
    @Nullable
    public final androidx.lifecycle.LiveData<Integer> thumbnailPreview() {
        return this.thumbnailPreview;
    }

    @Override
    public final void onFirstFrame(FirstFrameEvent firstFrameEvent) {
        // Asks the web player for its cue points through the script queue, then shows the controls
        // now that a frame is on screen.
        this.playerWrapper.jsQueue.execute("WebResultHandler.getCues(JSON.stringify(playerInstance.getCues()));", true, true);
        setUiLayerVisibility(true);
    }

    @Override
    public final void onPlaybackRateChanged(PlaybackRateChangedEvent playbackRateChangedEvent) {
        // A null rate, as set on subscribe and on each new item, means no rate has been reported
        // yet.
        this.playbackRate.setValue(playbackRateChangedEvent.getPlaybackRate());
    }

    @Override
    public final void onPlay(PlayEvent playEvent) {
        // Copies the provider's interacting flag into the auto-hider; the supplier's result is
        // cast to ProviderModel, so any other type throws ClassCastException.
        this.uiLayer.setInteracting(((ProviderModel) this.playerWrapper.providerSupplier.get()).isInteracting());
        updateNextPlaylistItemIcon();
    }

    @Override
    public final void onPause(PauseEvent pauseEvent) {
        // Shows the controls on pause only when the controls are not hidden.
        if (!hidden) {
            setUiLayerVisibility(true);
            updateNextPlaylistItemIcon();
        }
    }

    @Override
    public final void onError(ErrorEvent errorEvent) {
        // hasError blocks displayClick and keeps onPlaylistComplete from showing the controls,
        // until the next playlist item clears it.
        hasError = true;
        setUiLayerVisibility(true);
        this.uiLayer.setInteracting(true);
        this.isErrorMode.setValue(true);
    }

    @Override
    public final void onIdle(IdleEvent idleEvent) {
        // When idle, the controls stay visible only while casting.
        setUiLayerVisibility(this.uiLayer.casting);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        this.currentPlaylistIndex = playlistItemEvent.getIndex();


        // Starts from the not-available status, and any track of the thumbnails kind switches it
        // to available.
        this.thumbnailPreview.setValue(101); // THUMBNAILS_NOT_AVAILABLE
        List<Caption> tracks = (playlistItemEvent
                .getPlaylistItem()).getTracks();
        if (tracks != null) {
            for (Caption track : tracks) {
                if (track.getKind().equals(CaptionType.THUMBNAILS)) {
                    this.thumbnailPreview.setValue(103); // THUMBNAILS_AVAILABLE
                }
            }
        }

        // Resets per-item state: settings button, duration, position, error mode and rate. The
        // controls are hidden until a later event such as the first frame shows them again.
        this.isSettingsAvailable.setValue(false);
        this.playbackDuration.setValue(0D);
        this.currentPlaybackPosition.setValue(0D);
        this.hasError = false;
        this.isErrorMode.setValue(false);
        this.playbackRate.setValue(null);
        setUiLayerVisibility(false);
        List<Caption> itemTracks = playlistItemEvent.
                getPlaylistItem().getTracks();
        if (itemTracks != null) {
            for (Caption caption : itemTracks) {
                if (caption.getKind() == CaptionType.THUMBNAILS) {
                    this.thumbnailPreview.setValue(103); // THUMBNAILS_AVAILABLE
                }
            }
        }
    }

    @Override
    public final void onPlaylist(PlaylistEvent playlistEvent) {
        // The size is stored for next() and updateNextPlaylistItemIcon; one item or an empty list
        // gives false below.
        this.playlistSize = playlistEvent.getPlaylist().size();
        if (playlistEvent.getPlaylist().size() > 1) {
            this.isMultiItemPlaylist.setValue(true);
        } else {
            this.isMultiItemPlaylist.setValue(false);
        }
    }

    @Override
    public final void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        // Shows the controls at the end of the playlist unless an error occurred in the current
        // item.
        setUiLayerVisibility(!hasError);
    }

    @Override
    public final void onMute(MuteEvent muteEvent) {
        this.isMuted.setValue(muteEvent.getMute());
    }

    private void updateNextPlaylistItemIcon() {
        // For example, index 0 in a playlist of 2 while fullscreen shows the icon; the last index,
        // or a windowed player, hides it. A null fullscreen value counts as false.
        boolean hasNextItem = this.currentPlaylistIndex < this.playlistSize - 1;
        Boolean value = this.isFullScreen.getValue();
        boolean isFullscreen = value != null ? value : false;
        this.isNextPlaylistItemIconVisible.setValue(isFullscreen && hasNextItem);
    }

    // A duration of -1 marks a live stream, a lower duration a DVR window
    private void updatePlaybackState(double position, double duration) {
        // Worked cases: a duration of -1 gives LIVE and at-live-edge true; a duration of -120 with
        // position -30 gives DVR and a position of 90; a duration of 600 with position 42 gives
        // VOD.
        if (duration == -1.0) {
            this.isLive.setValue(true);
            this.isDVR.setValue(false);
            this.contentType.setValue(ContentType.LIVE);
        } else if (duration < -1.0) {
            this.isDVR.setValue(true);
            this.isLive.setValue(false);
            this.contentType.setValue(ContentType.DVR);
        } else {
            this.contentType.setValue(ContentType.VOD);
            this.isLive.setValue(false);
            this.isDVR.setValue(false);
        }
        this.playbackDuration.setValue(duration);
        SeekRange range = this.seekRange.getValue();
        // With no seek range yet, the edge test compares the position against 30; otherwise it
        // uses the range end.
        long liveEdge = range != null ? range.end : 30L;
        if (position < 0.0) {
            // Only negative positions are shifted: for a DVR window of -120, position -30 becomes
            // 90, and it counts as at the edge if the range end is 90 or less.
            position += Math.abs(duration);
        }
        this.currentPlaybackPosition.setValue(position);
        this.isAtLiveEdge.setValue(duration == -1.0 || position >= liveEdge);
    }

    @Override
    public final void onFullscreen(FullscreenEvent fullscreenEvent) {
        boolean isFullscreen = fullscreenEvent.getFullscreen();
        // Stored before updateNextPlaylistItemIcon runs, because that method reads this value.
        this.isFullScreen.setValue(isFullscreen);
        updateNextPlaylistItemIcon();

        // Shows the controls unless the player is idle; a null UI state is not IDLE, so it also
        // shows them.
        setUiLayerVisibility(getUiState().getValue() != UiState.IDLE);

        this.uiLayer.resetHideTimer();
    }

    @Override
    public final void onSeeked(SeekedEvent seekedEvent) {
        Double duration = this.playbackDuration.getValue();
        // Seeked events supply only a position here, so the last known duration is reused; a null
        // duration becomes 0 and is treated as VOD.
        updatePlaybackState(seekedEvent.getPosition(), duration != null ? duration : 0D);

        PlayerController controller = this.playerWrapper;
        CastController chromeCastController = controller.castController;
        boolean isCasting = false;
        // A cast session that exists and is not disconnected counts as casting; without a cast
        // controller the check is skipped and casting is false.
        if (chromeCastController != null) {
            Session currentCastSession = chromeCastController.castManager.castContext.getSessionManager().getCurrentCastSession();
            isCasting = currentCastSession != null && !currentCastSession.isDisconnected();
        }

        if (!isCasting) {
            this.isSeeking.setValue(false);
        }
    }

    @Override
    public final void onSeek(SeekEvent seekEvent) {
        // Looks up the preview image for the target position from mediaRouteState, whether or not
        // casting.
        this.thumbnailOnSeek.setValue(this.mediaRouteState.getThumbnail(seekEvent.getPosition()));
        PlayerController controller = this.playerWrapper;
        CastController chromeCastController = controller.castController;
        boolean isCasting = false;
        if (chromeCastController != null) {
            Session currentCastSession = chromeCastController.castManager.castContext.getSessionManager().getCurrentCastSession();
            isCasting = currentCastSession != null && !currentCastSession.isDisconnected();
        }

        // no cast connected
        if (!isCasting) {
            this.isSeeking.setValue(true);
        }
    }

    @Override
    public final void onTime(TimeEvent timeEvent) {
        // Each time event recomputes live, DVR or VOD state, duration, position and the live-edge
        // flag.
        updatePlaybackState(timeEvent.getPosition(), timeEvent.getDuration());
    }

    @Override
    public final void onCueMarkers(List<CueMarker> list) {
        // The list is stored as given, including null or empty lists.
        this.cueMarkers.setValue(list);
    }

    @Override
    public final void onCaptionsList(CaptionsListEvent captionsListEvent) {
        boolean shouldResetCaptions = this.currentCaptionIndex > 0 && this.captionsEnabled;

        // re-select the caption track the user enabled and keep the current list
        if (shouldResetCaptions) this.captionsController.selectCaptionTrack(currentCaptionIndex);
        if (shouldResetCaptions) return;

        List<Caption> captions = captionsListEvent.getCaptions();
        this.closedCaptionList.setValue(captions);
        this.currentCaptionIndex = captionsListEvent.getCurrentCaptionIndex();
        // For example, a list of [Off, English] with index 1 shows the toggle and marks it active;
        // a list of one entry hides the toggle and leaves the active flag unchanged.
        if (captions.size() >= 2) {
            this.isClosedCaptionsToggleVisible.setValue(true);
            this.isClosedCaptionActive.setValue(this.currentCaptionIndex > 0);
        } else {
            this.isClosedCaptionsToggleVisible.setValue(false);
        }
    }

    @Override
    public final void onCaptionsChanged(CaptionsChangedEvent captionsChangedEvent) {
        // Any index above 0 counts as captions on.
        this.currentCaptionIndex = captionsChangedEvent.getCurrentTrack();
        this.isClosedCaptionActive.setValue(this.currentCaptionIndex > 0);
    }

    @Override
    public final void onBufferChange(BufferChangeEvent bufferChangeEvent) {
        // Buffer updates for plain live content (duration -1) are ignored.
        if (bufferChangeEvent.getDuration() != -1) {
            // For example, 50 percent of a duration of 200 gives 100; for a DVR duration of -200
            // the product is -100 and Math.abs stores 100. intValue drops any fraction.
            int bufferProgressPosition = Double.valueOf(bufferChangeEvent.getBufferPercent() * bufferChangeEvent.getDuration() / 100).intValue();
            this.bufferProgressPosition.setValue(Math.abs(bufferProgressPosition));
        }
    }

    @Override
    public final void displayClick() {
        // Taps do nothing after an error, or while the auto-hider is held visible, has focus or is
        // casting.
        if (this.hasError) return;
        if (this.uiLayer.keepVisible || this.uiLayer.focusHeld || this.uiLayer.casting) return;
        // While loading a tap always shows the controls; otherwise it flips their current
        // visibility, and only a show restarts the hide timer.
        boolean isShowing = getUiState().getValue() == UiState.LOADING || !uiLayerVisible.getValue();
        setUiLayerVisibility(isShowing);
        if (isShowing) {
            this.uiLayer.resetHideTimer();
        }
    }

    @Override
    public final void setHidden(boolean hidden) {
        super.setHidden(hidden);

        // Visibility follows the hidden flag only while loading, playing or paused; in other
        // states it is left as it is.
        UiState uiState = getUiState().getValue();

        if (uiState == UiState.LOADING || uiState == UiState.PLAYING || uiState == UiState.PAUSED) {
            setUiLayerVisibility(!hidden);
        }
    }

    @Override
    public final void setUiLayerVisibility(Boolean setUiLayerVisible) {
        boolean isInitialized = initializationState.getIsInitialized();
        AdStateModel adStateModel = layoutHelper;
        // A show request succeeds only if initialization is complete and no ad is showing; for
        // example, true during an ad becomes false, and false always stays false.
        super.setUiLayerVisibility(setUiLayerVisible && isInitialized && !(adStateModel != null && adStateModel.isShowingAd()));
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        setUiLayerVisibility(false);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        // The show request still goes through the gate above, so it has no effect before
        // initialization.
        setUiLayerVisibility(true);
    }

    @Override
    public final void onPlayerInitialized(JWPlayer jwPlayer) {
        this.playerInstance = jwPlayer;
    }

    @Override
    public final void onSettingsClicked() {
        // Toggles the settings menu: an open menu is closed and a closed one is opened.
        if (settingsMenu.isSettingsVisible()) {
            if (settingsMenu.isSettingsVisible()) {
                settingsMenu.setSettingsVisible(false);
            }
        } else {
            settingsMenu.setSettingsVisible(true);
        }
    }

    @Override
    public final void dispatchControlBarVisibilityEvent(boolean isVisible) {
        JSONObject jsonObject = new JSONObject();
        String javascript;

        try {
            // Builds an object like {"visible":true}; on a JSONException the stack trace is
            // printed and the script is still sent.
            jsonObject.put("visible", isVisible);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        javascript = String.format("trigger('%s', %s);", "controlbarVisibility", jsonObject.toString());

        // The resulting script is playerInstance.trigger('controlbarVisibility',
        // {"visible":true}); run through the web bridge's script runner.
        webBridge.scriptRunner.execute(String.format("playerInstance.%s", javascript), true, true);
    }

    @Override
    public final void onSeekRange(SeekRangeUpdate update) {
        // Stored as given; jumpToLiveEdge and the live-edge test in updatePlaybackState read it
        // later.
        this.seekRange.setValue(update.seekRange);
    }

    @Override
    public final void onItemChanged(ItemChangeEvent event) {
        // Any non-null related item marks the playlist as multi-item; these callbacks never set
        // the flag back to false.
        if (event.item != null) {
            this.isMultiItemPlaylist.setValue(true);
        }
    }

    @Override
    public final void onListChanged(ItemListChangeEvent event) {
        if (event.items != null) {
            this.isMultiItemPlaylist.setValue(true);
        }
    }

}
