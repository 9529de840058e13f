/*
 * Turns player, playlist, seek, ad, cast and fullscreen events into LiveData flags that the
 * on-screen controls observe, and decides when the controls layer is shown. subscribe seeds the
 * flags, registers this object on the event buses and applies the configured starting visibility.
 * unsubscribe removes the same registrations and release drops references, so the calls must come
 * in that order. Visibility requests from the handlers and from taps go through the overridden
 * setUiLayerVisibility, which can turn a show into a hide. The private flags hasError,
 * playlistEnded, castStarted, isLive and isDurationUnknown carry state from one event to the next
 * and change how later events and taps are handled.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.cast.framework.Session;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import app.bridge.PlayerController;
import app.pip.PipManager;
import provider.PlaybackProvider;
import com.jwplayer.ui.ControlsAutoHider;
import com.jwplayer.ui.MenuHost;
import com.jwplayer.ui.PlayerUiManager;
import com.jwplayer.ui.ads.AdStateModel;
import com.jwplayer.ui.state.PlayerStateModel;
import com.longtailvideo.jwplayer.cast.CastManager;
import welvano.PlayerEventBus;
import events.AdEventBus;
import eventbus.CastState;
import app.events.ControlState;
import events.ErrorEvents;
import events.ErrorState;
import eventbus.LayoutModel;
import events.QualityState;
import app.events.SeekState;
import eventtypes.AdEventType;
import eventtypes.CastEventType;
import eventtypes.FullscreenEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlayerEventType;
import eventtypes.PlaylistEventType;
import eventtypes.SeekEventType;

public final class PlayerControlsViewModel
    extends ToggleableMenuViewModel
    implements AdvertisingEvents.OnAdBreakEndListener,
    AdvertisingEvents.OnAdBreakStartListener,
    CastingEvents.OnCastListener,
    VideoPlayerEvents.OnBufferListener,
    VideoPlayerEvents.OnErrorListener,
    VideoPlayerEvents.OnFullscreenListener,
    VideoPlayerEvents.OnIdleListener,
    VideoPlayerEvents.OnPauseListener,
    VideoPlayerEvents.OnPlayListener,
    VideoPlayerEvents.OnPlaylistCompleteListener,
    VideoPlayerEvents.OnPlaylistItemListener,
    VideoPlayerEvents.OnPlaylistListener,
    VideoPlayerEvents.OnReadyListener,
    VideoPlayerEvents.OnSeekListener,
    VideoPlayerEvents.OnSeekedListener,
    VideoPlayerEvents.OnSetupErrorListener,
    VideoPlayerEvents.OnTimeListener,
    CastingMenu.CastStartListener
{
    /**
     * Set by onError and onSetupError, cleared by onIdle and onReady. While true, taps are ignored
     * and onFullscreen keeps the title and description hidden.
     */
    private boolean hasError = false;

    /**
     * When true, the next tap starts playback instead of toggling the controls. Set by onReady and
     * by onIdle; cleared by onPlay, onPlaylistComplete and that tap.
     */
    private boolean playlistEnded = false;

    /**
     * Set by onTime when the duration is exactly -1. While true, onPause and onPlay leave the seek
     * bar and duration flags untouched.
     */
    private boolean isLive = false;

    /**
     * Set by onTime for durations below -1, so that later repeats of that case return early.
     */
    private boolean isDurationUnknown = false;

    /**
     * Set by onCastStarting and onCast. onIdle reads it to skip the replay state for one idle
     * event and then clears it.
     */
    private boolean castStarted;

    public int playlistIndex = 0;

    /**
     * Updated by onPlaylist. onPause and onPlay set hasPlaylist to true only when this exceeds 1.
     */
    public int playlistSize = 0;

    public MutableLiveData<Boolean> isPaused = new MutableLiveData<>();

    public MutableLiveData<Boolean> isPlaying = new MutableLiveData<>();

    public MutableLiveData<Boolean> hasPlaylist = new MutableLiveData<>();

    public MutableLiveData<Boolean> isSeekBarDisabled = new MutableLiveData<>();

    public MutableLiveData<Boolean> isDurationHidden = new MutableLiveData<>();

    public MutableLiveData<Boolean> isEnded = new MutableLiveData<>();

    public MutableLiveData<Boolean> isBuffering = new MutableLiveData<>();

    public MutableLiveData<Boolean> isFullscreenUi = new MutableLiveData<>();

    public MutableLiveData<String> titleText = new MutableLiveData<>();

    public MutableLiveData<Boolean> isTitleVisible = new MutableLiveData<>();

    public MutableLiveData<String> descriptionText = new MutableLiveData<>();

    public MutableLiveData<Boolean> isDescriptionVisible = new MutableLiveData<>();

    public MutableLiveData<Boolean> isCastVisible = new MutableLiveData<>();

    public MutableLiveData<Boolean> isIdle = new MutableLiveData<>();

    public MutableLiveData<Boolean> isFullscreen = new MutableLiveData<>();

    public MutableLiveData<Boolean> isReplayVisible = new MutableLiveData<>();

    public PlayerController playerModel;

    public PipManager.PipEnterCallback uiState;

    public PlayerEventBus viewState;

    public PlayerUiManager.CastingCallbacks uiListener;

    /**
     * Copied into isCastVisible on each onPlay.
     */
    public boolean castEnabled;

    private ControlState controlState;

    private AdEventBus adEventBus;

    private AdStateModel adStateModel;

    private CastState castState;

    private QualityState qualityState;

    private ControlsContainerPresenter presenter;

    private SeekState seekState;

    private ErrorEvents errorEvents;

    private ErrorState errorState;

    private PlayerConfig playerConfig;

    public PlayerControlsViewModel(PlayerStateModel playerStateModel,
        AdStateModel adStateModel,
        PlayerController playerModel,
        PlayerEventBus playerEventBus,
        ErrorState errorState,
        LayoutModel layoutModel,
        ErrorEvents eventState,
        ControlState controlState,
        SeekState seekEventState,
        AdEventBus adEventBus,
        CastState castEventState,
        QualityState levelsEventState,
        ControlsAutoHider uiLayer,
        MenuHost uiState,
        ControlsContainerPresenter controlsContainerPresenter,
        PlayerUiManager.CastingCallbacks uiManager)
    {
        super(layoutModel, uiState, playerStateModel, uiLayer);
        this.uiListener = uiManager;
        this.adStateModel = adStateModel;
        this.playerModel = playerModel;
        this.viewState = playerEventBus;
        this.errorEvents = eventState;
        this.controlState = controlState;
        this.seekState = seekEventState;
        this.errorState = errorState;
        this.adEventBus = adEventBus;
        this.presenter = controlsContainerPresenter;
        this.castState = castEventState;
        this.qualityState = levelsEventState;
        this.castStarted = false;
    }

    private void resetPlaybackState()
    {
        // Shared by onError and onSetupError. It requests the controls, then clears each play,
        // pause, buffer, end, cast and replay flag so none stays on after an error. The title,
        // description, fullscreen and idle flags are left as they are.
        setUiLayerVisibility(true);
        this.hasPlaylist.setValue(false);
        this.isSeekBarDisabled.setValue(false);
        this.isDurationHidden.setValue(false);
        this.isEnded.setValue(false);
        this.isBuffering.setValue(false);
        this.isPaused.setValue(false);
        this.isPlaying.setValue(false);
        this.isCastVisible.setValue(false);
        this.isReplayVisible.setValue(false);
    }

    @Override
    public final void subscribe(PlayerConfig playerConfig)
    {
        super.subscribe(playerConfig);
        this.playerConfig = playerConfig;
        // Seeds each flag so observers get a defined value before the first event arrives;
        // isReplayVisible starts true.
        this.isPaused.setValue(false);
        this.isPlaying.setValue(false);
        this.hasPlaylist.setValue(false);
        this.isSeekBarDisabled.setValue(false);
        this.isEnded.setValue(false);
        this.isDurationHidden.setValue(false);
        this.isBuffering.setValue(false);
        this.isFullscreenUi.setValue(false);
        this.isIdle.setValue(false);
        this.isFullscreen.setValue(false);
        this.isReplayVisible.setValue(true);
        // Each bus carries a fixed set of event types: errorState sends READY and SETUP_ERROR,
        // errorEvents sends playback events, controlState sends playlist events, seekState sends
        // seek and time events, adEventBus sends ad breaks, castState sends FULLSCREEN and
        // qualityState sends CAST.
        this.errorState.addListener(PlayerEventType.READY, this);
        this.errorState.addListener(PlayerEventType.SETUP_ERROR, this);
        this.errorEvents.addListener(PlaybackEventType.ERROR, this);
        this.errorEvents.addListener(PlaybackEventType.PLAY, this);
        this.errorEvents.addListener(PlaybackEventType.PAUSE, this);
        this.errorEvents.addListener(PlaybackEventType.IDLE, this);
        this.errorEvents.addListener(PlaybackEventType.BUFFER, this);
        this.controlState.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.controlState.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.controlState.addListener(PlaylistEventType.PLAYLIST, this);
        this.seekState.addListener(SeekEventType.SEEKED, this);
        this.seekState.addListener(SeekEventType.SEEK, this);
        this.seekState.addListener(SeekEventType.TIME, this);
        this.adEventBus.addListener(AdEventType.AD_BREAK_START, this);
        this.adEventBus.addListener(AdEventType.AD_BREAK_END, this);
        this.castState.addListener(FullscreenEventType.FULLSCREEN, this);
        this.qualityState.addListener(CastEventType.CAST, this);
        // Runs through the override, so a PLAYING state with an uninitialized presenter, or a
        // pending ad suppression, can still keep the controls hidden.
        this.setUiLayerVisibility(playerConfig.getUiConfig().isCenterControlsDisplayed());
        this.titleText.setValue("");
        this.descriptionText.setValue("");
        // Starting title and description visibility comes straight from the config, without the
        // fullscreen check that the event handlers apply.
        this.isTitleVisible.setValue(playerConfig.getDisplayTitle());
        this.isDescriptionVisible.setValue(playerConfig.getDisplayDescription());
        this.castStarted = false;
    }

    @Override
    public final void unsubscribe()
    {
        super.unsubscribe();
        this.errorState.removeListener(PlayerEventType.SETUP_ERROR, this);
        this.errorState.removeListener(PlayerEventType.READY, this);
        this.errorEvents.removeListener(PlaybackEventType.PLAY, this);
        this.errorEvents.removeListener(PlaybackEventType.PAUSE, this);
        this.errorEvents.removeListener(PlaybackEventType.ERROR, this);
        this.errorEvents.removeListener(PlaybackEventType.IDLE, this);
        this.errorEvents.removeListener(PlaybackEventType.BUFFER, this);
        this.controlState.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.controlState.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.controlState.removeListener(PlaylistEventType.PLAYLIST, this);
        this.seekState.removeListener(SeekEventType.SEEK, this);
        this.seekState.removeListener(SeekEventType.SEEKED, this);
        this.seekState.removeListener(SeekEventType.TIME, this);
        this.adEventBus.removeListener(AdEventType.AD_BREAK_START, this);
        this.adEventBus.removeListener(AdEventType.AD_BREAK_END, this);
        this.castState.removeListener(FullscreenEventType.FULLSCREEN, this);
        this.qualityState.removeListener(CastEventType.CAST, this);
        // Cleared last. The handlers that read playerConfig (onFullscreen, onPlay,
        // onPlaylistComplete, and onAdBreakEnd through onPlay) are no longer registered by this
        // point.
        this.playerConfig = null;
    }

    @Override
    public final void release()
    {
        // Drops references without removing any listeners, so unsubscribe must come first. Methods
        // that use playerModel must not be called after this.
        super.release();
        this.playerModel = null;
        this.viewState = null;
        this.errorEvents = null;
        this.controlState = null;
        this.seekState = null;
        this.errorState = null;
        this.adEventBus = null;
        this.castState = null;
        this.uiListener = null;
        this.adStateModel = null;
    }

    public final void exitChapterMenu()
    {
        PlayerController controller = this.playerModel;
        // Resumes playback and restarts the controls' hide timer.
        controller.player.getPlayerControls().play();
        this.uiLayer.resetHideTimer();
    }

    public final void onUserTap()
    {
        // While an error is shown, taps do nothing until onIdle or onReady clears the flag.
        if (this.hasError) {
            return;
        }

        final ControlsAutoHider layer = this.uiLayer;

        // If the auto-hider pins the controls or reports casting, the tap changes nothing, not
        // even the replay flag.
        if (layer.keepVisible || layer.casting) {
            return;
        }

        this.isReplayVisible.setValue(false);
        // Pending-play path: after onReady or an idle end, the tap starts playback and restarts
        // the hide timer instead of toggling the controls.
        if (this.playlistEnded) {
            this.playlistEnded = false;
            PlayerController controller;
            controller = this.playerModel;
            controller.player.getPlayerControls().play();
            this.uiLayer.resetHideTimer();
            return;
        }

        // LOADING always asks to show; otherwise the current visibility is inverted. Example:
        // PLAYING with the controls visible gives false and hides them; with the controls hidden
        // it gives true and also restarts the hide timer.
        final boolean visible = this.getUiState().getValue() == UiState.LOADING || ! this.uiLayerVisible.getValue();

        this.setUiLayerVisibility(visible);
        if (visible) {
            this.uiLayer.resetHideTimer();
        }
    }

    public final void onAdBreakEnd(AdBreakEndEvent ignored)
    {
        // Clears hidden, then repeats the onPlay updates. onPlay ignores its argument, so passing
        // null is accepted.
        this.hidden = false;
        this.onPlay(null);
    }

    public final void onAdBreakStart(AdBreakStartEvent ignored)
    {
        // Hides the layer first, then sets hidden, so the ad break starts with the controls down.
        this.setUiLayerVisibility(false);
        this.hidden = true;
    }

    public final void onBuffer(BufferEvent ignored)
    {
        this.setUiLayerVisibility(true);
        this.isEnded.setValue(false);
        this.isPaused.setValue(false);
        this.isPlaying.setValue(false);
        this.isBuffering.setValue(true);
    }

    @Override
    public final void onCast(CastEvent castEvent)
    {
        // Like resetPlaybackState, but shows buffering and leaves isCastVisible and
        // isReplayVisible unchanged. Setting castStarted makes the next onIdle skip the replay
        // state.
        setUiLayerVisibility(true);
        hasPlaylist.setValue(false);
        isSeekBarDisabled.setValue(false);
        isDurationHidden.setValue(false);
        isEnded.setValue(false);
        isPaused.setValue(false);
        isPlaying.setValue(false);
        isBuffering.setValue(true);
        castStarted = true;
    }

    public final void onError(ErrorEvent ignored)
    {
        this.hasError = true;
        this.resetPlaybackState();
    }

    public final void onFullscreen(FullscreenEvent event)
    {
        this.isFullscreen.setValue(event.getFullscreen());
        this.isFullscreenUi.setValue(event.getFullscreen());
        // The title and description need config permission, fullscreen and no error. Example:
        // displayTitle true, fullscreen true and hasError true gives false.
        this.isTitleVisible.setValue(this.playerConfig.getDisplayTitle() && event.getFullscreen() && ! this.hasError);
        this.isDescriptionVisible.setValue(this.playerConfig.getDisplayDescription() && event.getFullscreen() && ! this.hasError);
    }

    public final void onIdle(IdleEvent ignored)
    {
        this.hasError = false;
        this.setUiLayerVisibility(true);
        // The replay and idle state is entered only once the container presenter is initialized.
        // It is skipped if a play is already pending, if a cast was just started, or while the
        // player model is casting.
        if (this.presenter.getIsInitialized() && ! playlistEnded && ! castStarted && ! playerModel.casting) {
            this.isReplayVisible.setValue(true);
            this.isIdle.setValue(true);
            this.playlistEnded = true;
        }

        // Cleared whichever branch ran, so each cast start skips only one idle event.
        castStarted = false;
    }

    public final void onPause(PauseEvent ignored)
    {
        this.setUiLayerVisibility(true);
        this.isPaused.setValue(true);
        this.isPlaying.setValue(false);
        this.isBuffering.setValue(false);
        this.isEnded.setValue(false);
        // Example: playlistSize 3 gives true; 1 or 0 gives false.
        this.hasPlaylist.setValue(this.playlistSize > 1);
        // Live streams keep the seek bar and duration flags that onTime set.
        if (! this.isLive) {
            this.isSeekBarDisabled.setValue(true);
            this.isDurationHidden.setValue(true);
        }
    }

    public final void onPlay(PlayEvent ignored)
    {
        this.playlistEnded = false;
        this.isReplayVisible.setValue(false);
        this.setUiLayerVisibility(true);

        this.isPaused.setValue(false);
        this.isPlaying.setValue(true);
        if (! this.isLive) {
            this.isSeekBarDisabled.setValue(true);
            this.isDurationHidden.setValue(true);
        }

        this.isBuffering.setValue(false);
        this.isEnded.setValue(false);
        this.hasPlaylist.setValue(this.playlistSize > 1);
        // Because of short-circuiting, the provider is queried only when the config allows the
        // item and the UI is fullscreen. A null fullscreen value counts as not fullscreen.
        boolean visible = this.playerConfig.getDisplayTitle();
        if (visible) {
            final MutableLiveData<Boolean> fullscreen = this.isFullscreen;
            visible = (fullscreen.getValue() != null ? fullscreen.getValue() : false) && ! ((PlaybackProvider) this.playerModel.providerSupplier.get()).isMetadataHidden();
        }

        this.isTitleVisible.setValue(visible);
        visible = this.playerConfig.getDisplayDescription();
        if (visible) {
            final MutableLiveData<Boolean> fullscreen = this.isFullscreen;
            visible = (fullscreen.getValue() != null ? fullscreen.getValue() : false) && ! ((PlaybackProvider) this.playerModel.providerSupplier.get()).isMetadataHidden();
        }

        this.isDescriptionVisible.setValue(visible);
        this.isCastVisible.setValue(this.castEnabled);
    }

    public final void onPlaylist(PlaylistEvent event)
    {
        final int size = event.getPlaylist().size();
        this.playlistSize = size;
    }

    public final void onPlaylistComplete(PlaylistCompleteEvent ignored)
    {
        // Cleared so a tap after completion toggles the controls instead of restarting playback.
        // Replay is hidden here while isEnded marks the end.
        this.playlistEnded = false;
        this.setUiLayerVisibility(true);
        this.isEnded.setValue(true);
        this.isPaused.setValue(false);
        this.isPlaying.setValue(false);
        this.hasPlaylist.setValue(false);
        this.isSeekBarDisabled.setValue(false);
        this.isDurationHidden.setValue(false);
        this.isBuffering.setValue(false);
        // A null fullscreen value counts as windowed, so the title and description show only in
        // fullscreen and with config permission.
        this.isTitleVisible.setValue(this.playerConfig.getDisplayTitle() && this.isFullscreen.getValue() != null && this.isFullscreen.getValue());
        this.isDescriptionVisible.setValue(
            this.playerConfig.getDisplayDescription()
                && (this.isFullscreen.getValue() != null && this.isFullscreen.getValue())
        );
        this.isReplayVisible.setValue(false);
    }

    public final void onPlaylistItem(PlaylistItemEvent event)
    {
        String title = event.getPlaylistItem().getTitle();
        // Null title and description become empty strings, so observers never get null from this
        // handler.
        if (title == null) {
            title = "";
        }

        String description = event.getPlaylistItem().getDescription();
        if (description == null) {
            description = "";
        }

        this.titleText.setValue(title);
        this.descriptionText.setValue(description);
        this.playlistIndex = event.getIndex();
        this.hidden = false;
    }

    public final void onReady(ReadyEvent ignored)
    {
        this.hasError = false;
        this.hidden = false;
        // Marks a play as pending, so the first tap after setup starts playback.
        this.playlistEnded = true;
        this.setUiLayerVisibility(true);
        this.isPaused.setValue(true);
        this.isPlaying.setValue(false);
        this.isEnded.setValue(false);
        this.isBuffering.setValue(false);
        this.hasPlaylist.setValue(false);
        this.isSeekBarDisabled.setValue(false);
        this.isDurationHidden.setValue(false);
        // The title and description stay hidden until onPlay or onFullscreen decides otherwise.
        this.isTitleVisible.setValue(false);
        this.isDescriptionVisible.setValue(false);
        this.isCastVisible.setValue(false);
    }

    public final void onSeek(SeekEvent ignored)
    {
        // Visibility is left alone while a cast session is connected
        final CastManager castManager = this.playerModel.castController == null ? null : this.playerModel.castController.castManager;
        boolean casting = false;
        if (castManager != null) {
            final Session currentCastSession = castManager.castContext.getSessionManager().getCurrentCastSession();
            casting = currentCastSession != null && ! currentCastSession.isDisconnected();
        }
        if (! casting) {
            // Controls are hidden for the length of a seek and brought back by onSeeked.
            setUiLayerVisibility(false);
        }
    }

    public final void onSeeked(SeekedEvent ignored)
    {
        // Visibility is left alone while a cast session is connected
        final CastManager castManager = this.playerModel.castController == null ? null : this.playerModel.castController.castManager;
        boolean casting = false;
        if (castManager != null) {
            final Session currentCastSession = castManager.castContext.getSessionManager().getCurrentCastSession();
            casting = currentCastSession != null && ! currentCastSession.isDisconnected();
        }
        if (! casting) {
            setUiLayerVisibility(true);
        }
    }

    public final void onSetupError(SetupErrorEvent ignored)
    {
        this.hasError = true;
        this.resetPlaybackState();
    }

    public final void onTime(TimeEvent event)
    {
        // Early return for repeats: a -1 duration while already live, or a duration below -1 while
        // already marked unknown, changes nothing.
        if ((event.getDuration() == -1.0D && this.isLive)
            || (event.getDuration() < -1.0D && this.isDurationUnknown)) {
            return;
        }

        // Example: -5 the first time marks the duration unknown and sets both flags true, then
        // falls through and clears isLive.
        if (event.getDuration() < -1.0D) {
            this.isDurationUnknown = true;
            this.isSeekBarDisabled.setValue(true);
            this.isDurationHidden.setValue(true);
        } else {
            this.isDurationUnknown = false;
        }

        // Exactly -1 marks the stream live and sets both flags false. Example: 120 clears
        // isDurationUnknown above, then clears isLive and leaves the flags alone.
        if (event.getDuration() == -1.0D) {
            this.isLive = true;
            this.isSeekBarDisabled.setValue(false);
            this.isDurationHidden.setValue(false);
            return;
        }

        this.isLive = false;
    }

    @Override
    public final void setUiLayerVisibility(Boolean isVisible)
    {
        // In PLAYING, a request takes effect only once the container presenter is initialized. In
        // other states it passes unless ads suppress it.
        boolean success = this.getUiState().getValue() == UiState.PLAYING ? this.presenter.getIsInitialized() : true;
        // Null-checked because release clears adStateModel.
        boolean suppressed = this.adStateModel != null && this.adStateModel.isControlsSuppressed();
        super.setUiLayerVisibility(isVisible && success && ! suppressed);
        // Suppression is used up by the first visibility request made after it is set, whether
        // that request was a show or a hide.
        if (suppressed) {
            this.adStateModel.setControlsSuppressed(false);
        }
    }

    @Override
    public final void setHidden(boolean hidden)
    {
        super.setHidden(hidden);
        final UiState state = this.getUiState().getValue();
        // Hidden changes visibility only in the LOADING, PLAYING and PAUSED states; in any other
        // state only the base flag changes.
        if (state == UiState.LOADING || state == UiState.PLAYING || state == UiState.PAUSED) {
            this.setUiLayerVisibility(! hidden);
        }
    }

    @Override
    public final void onCastStarting()
    {
        // Lets onIdle skip the replay state for the idle event that follows a cast start.
        this.castStarted = true;
    }
}
