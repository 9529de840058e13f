/*
 * Keeps a mutable snapshot of player state by listening on many event buses and copying each
 * event's values into public fields. The constructor seeds controls and mute from the
 * PlayerConfig, then registers this object for every event type it handles. After that, each
 * callback overwrites just the fields its event carries. Playlist item changes and reset() clear
 * per-item data such as track lists, indexes and times, and reset() also restores config defaults.
 * Ad time events overwrite duration, so duration follows whichever of content or ad time reported
 * last.
 */
package app.bridge;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.UiConfig;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

import events.AdEventBus;
import events.AudioState;
import events.CaptionState;
import events.TrackSelector;
import events.CastMenuState;
import eventbus.CastState;
import app.events.ControlState;
import events.ErrorEvents;
import events.ErrorState;
import eventbus.LayoutModel;
import handlers.QualityEventHandler;
import app.events.SeekState;
import eventtypes.AdEventType;
import eventtypes.AudioEventType;
import eventtypes.BufferEventType;
import eventtypes.CaptionsEventType;
import eventtypes.ControlsEventType;
import eventtypes.FullscreenEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlayerEventType;
import eventtypes.PlaylistEventType;
import eventtypes.QualityEventType;
import app.eventtypes.TimeEventType;
import eventtypes.VolumeMuteEventType;

/**
 * Snapshot of player state, kept up to date from player and ad events.
 */
final public class PlayerStateTracker implements AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdPauseListener,
        AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdTimeListener,
        VideoPlayerEvents.OnAudioTrackChangedListener, VideoPlayerEvents.OnAudioTracksListener,
        VideoPlayerEvents.OnBufferChangeListener, VideoPlayerEvents.OnBufferListener,
        VideoPlayerEvents.OnCaptionsChangedListener, VideoPlayerEvents.OnCaptionsListListener,
        VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnControlBarVisibilityListener,
        VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnLevelsChangedListener, VideoPlayerEvents.OnLevelsListener, VideoPlayerEvents.OnMuteListener,
        VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPlaybackRateChangedListener, VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnSeekedListener,
        VideoPlayerEvents.OnSetupErrorListener, VideoPlayerEvents.OnTimeListener,
        VideoPlayerEvents.OnVisualQualityListener, VideoPlayerEvents.OnVolumeListener, PlayerStatus {
    public List<PlaylistItem> playlist;
    /**
     * Index into playlist, taken from playlist item events; reset sets it back to 0.
     */
    public int playlistIndex;
    public PlayerConfig config;
    public boolean controlBarVisible;
    public boolean controlsDisplayed;
    /**
     * Set by both content time and ad time events, so it holds whichever reported most recently;
     * lastDuration takes content time alone.
     */
    public double duration;
    /**
     * Starts at -1 before any ad has reported, but reset, onAdComplete and onPlaylistItem set it
     * to 0, not -1.
     */
    public double adDuration = -1.0d;
    public double adPosition;
    public double lastDuration;
    public double position;
    public boolean muted;
    /**
     * Percent volume. The constructor and reset set it to 0 when the config starts muted;
     * otherwise it stays at, or returns to, 100.
     */
    public int volume = 100;
    public double playbackRate = 1.0;
    public boolean fullscreen = false;
    private boolean adPlaying;
    /**
     * Percent buffered, from onBufferChange, and zeroed by reset and by a playlist item change.
     */
    public int bufferPercent;
    public List<QualityLevel> qualityLevels;
    public int qualityIndex;
    public List<Caption> captions;
    public int captionsIndex;
    public List<AudioTrack> audioTracks;
    public int audioTrackIndex;
    public VisualQualityEvent visualQuality;
    /**
     * Starts IDLE and is moved by play, pause, buffer, complete, idle, error and ad events; the
     * last event received wins.
     */
    public PlayerState state = PlayerState.IDLE;
    public PlaylistItem currentItem;

    /**
     * Sets per-item track lists to null and indexes to -1, meaning nothing reported yet; reset and
     * onPlaylistItem both call it.
     */
    private void resetPlaybackState() {
        this.qualityLevels = null;         // Updated by onLevels.
        this.audioTracks = null;           // Updated by onAudioTracks.
        this.visualQuality = null;         // Updated by onVisualQuality.
        this.captions = null;              // Updated by onCaptionsList.
        this.qualityIndex = -1;            // Updated by onLevels or onLevelsChanged.
        this.audioTrackIndex = -1;         // Updated by onAudioTracks or onAudioTrackChanged.
        this.captionsIndex = -1;           // Updated by onCaptionsList or onCaptionsChanged.
    }

    /**
     * Each event type is registered on one specific bus, for example BUFFER_CHANGE on captionState
     * and FULLSCREEN on castState, so go by the addListener calls rather than the parameter names
     * when wiring.
     */
    public PlayerStateTracker(ErrorEvents eventBus, AdEventBus adEventBus, AudioState audioState, CaptionState captionState, TrackSelector playerState, ControlState controlState, QualityEventHandler layoutState, SeekState seekState, CastMenuState castMenuState, LayoutModel layoutModel, CastState castState, ErrorState errorState, PlayerConfig playerConfig) {
        this.config = playerConfig;
        this.controlsDisplayed = playerConfig.getUiConfig().isPlayerControlsContainerDisplayed();
        boolean mute = this.config.getMute();
        this.muted = mute;
        // A muted start forces volume to 0; an unmuted start keeps the field default of 100.
        if (mute) {
            this.volume = 0;
        }
        // Each addListener ties one event type to the matching callback below; an event type not
        // registered here never updates its fields.
        eventBus.addListener(PlaybackEventType.BUFFER, this);
        playerState.addListener(CaptionsEventType.CAPTIONS_LIST, this);
        playerState.addListener(CaptionsEventType.CAPTIONS_CHANGED, this);
        castState.addListener(FullscreenEventType.FULLSCREEN, this);
        eventBus.addListener(PlaybackEventType.IDLE, this);
        eventBus.addListener(PlaybackEventType.PAUSE, this);
        eventBus.addListener(PlaybackEventType.PLAY, this);
        eventBus.addListener(PlaybackEventType.COMPLETE, this);
        eventBus.addListener(PlaybackEventType.ERROR, this);
        errorState.addListener(PlayerEventType.SETUP_ERROR, this);
        controlState.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        controlState.addListener(PlaylistEventType.PLAYLIST, this);
        seekState.addListener(TimeEventType.TIME, this);
        seekState.addListener(TimeEventType.SEEKED, this);
        layoutState.addListener(QualityEventType.LEVELS, this);
        layoutState.addListener(QualityEventType.VISUAL_QUALITY, this);
        audioState.addListener(AudioEventType.AUDIO_TRACKS, this);
        audioState.addListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        castMenuState.addListener(VolumeMuteEventType.MUTE, this);
        castMenuState.addListener(VolumeMuteEventType.VOLUME, this);
        eventBus.addListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, this);
        layoutModel.addListener(ControlsEventType.CONTROLBAR_VISIBILITY, this);
        captionState.addListener(BufferEventType.BUFFER_CHANGE, this);
        layoutState.addListener(QualityEventType.LEVELS_CHANGED, this);
        adEventBus.addListener(AdEventType.AD_PLAY, this);
        adEventBus.addListener(AdEventType.AD_PAUSE, this);
        adEventBus.addListener(AdEventType.AD_COMPLETE, this);
        adEventBus.addListener(AdEventType.AD_TIME, this);
    }

    /**
     * Changes the flag alone; volume is left as it is, the same as in onMute.
     */
    @Override
    public void setMuted(boolean isMuted) {
        this.muted = isMuted;
    }

    /**
     * Rebuilds the stored PlayerConfig with the controls container shown or hidden. It copies the
     * current UiConfig so its other settings are kept, then mirrors the choice in
     * controlsDisplayed.
     */
    public void setControlsVisible(boolean areControlsVisible) {
        UiConfig.Builder builder = new UiConfig.Builder(this.config.mUiConfig);
        this.config = new PlayerConfig.Builder(this.config).uiConfig(
                areControlsVisible ?
                        builder.show(UiGroup.PLAYER_CONTROLS_CONTAINER).build():
                        builder.hide(UiGroup.PLAYER_CONTROLS_CONTAINER).build()).build();

        this.controlsDisplayed = areControlsVisible;
    }

    /**
     * Returns the snapshot to the config's starting values: IDLE state, the config playlist at
     * index 0, config controls and mute, rate 1.0, and zeroed times and buffer.
     */
    public void reset() {
        this.state = PlayerState.IDLE;
        this.playlist = this.config.getPlaylist();
        this.currentItem = null;
        this.playlistIndex = 0;
        // currentItem is set only when the playlist exists and has at least one item; a null or
        // empty playlist leaves it null.
        if (playlist != null && playlist.size() > playlistIndex) {
            this.currentItem = this.playlist.get(this.playlistIndex);
        }
        this.controlsDisplayed = this.config.getUiConfig().isPlayerControlsContainerDisplayed();
        boolean mute = this.config.getMute();
        this.muted = mute;
        // Unlike the constructor, reset also restores 100 when unmuted, so a volume set by earlier
        // events is not kept.
        this.volume = mute ? 0 : 100;
        this.controlBarVisible = false;
        this.playbackRate = 1.0;
        resetPlaybackState();
        this.position = 0.0;
        this.adPosition = 0.0;
        this.duration = 0.0;
        this.adDuration = 0.0;
        this.lastDuration = 0.0;
        this.bufferPercent = 0;
    }

    @Override
    public void onAdComplete(AdCompleteEvent adCompleteEvent) {
        // An IMA_DAI completion returns the state to PLAYING, while completion from any other
        // client sets COMPLETE; ad times go back to 0.
        this.state = adCompleteEvent.getClient() == AdClient.IMA_DAI ? PlayerState.PLAYING : PlayerState.COMPLETE;
        this.adPlaying = false;
        this.adDuration = 0.0;
        this.adPosition = 0.0;
    }

    @Override
    public void onAdPause(AdPauseEvent adPauseEvent) {
        this.state = PlayerState.PAUSED;
    }

    @Override
    public void onAdPlay(AdPlayEvent adPlayEvent) {
        this.state = PlayerState.PLAYING;
        this.adPlaying = true;
    }

    @Override
    public void onAdTime(AdTimeEvent adTimeEvent) {
        this.adPosition = adTimeEvent.getPosition();
        // Writes the ad duration into duration as well as adDuration. During an ad, duration
        // therefore stops holding the content length until the next content time event.
        this.duration = adTimeEvent.getDuration();
        this.adDuration = adTimeEvent.getDuration();
    }

    /**
     * Updates the index alone; the track list from onAudioTracks is kept.
     */
    @Override
    public void onAudioTrackChanged(AudioTrackChangedEvent audioTrackChangedEvent) {
        this.audioTrackIndex = audioTrackChangedEvent.getCurrentTrack();
    }

    /**
     * Replaces the track list and its current index together from one event.
     */
    @Override
    public void onAudioTracks(AudioTracksEvent audioTracksEvent) {
        this.audioTracks = audioTracksEvent.getAudioTracks();
        this.audioTrackIndex = audioTracksEvent.getCurrentTrackIndex();
    }

    /**
     * Buffering changes state alone; bufferPercent is set separately by onBufferChange.
     */
    @Override
    public void onBuffer(BufferEvent bufferEvent) {
        this.state = PlayerState.BUFFERING;
    }

    @Override
    public void onBufferChange(BufferChangeEvent bufferChangeEvent) {
        this.bufferPercent = bufferChangeEvent.getBufferPercent();
    }

    @Override
    public void onCaptionsChanged(CaptionsChangedEvent captionsChangedEvent) {
        this.captionsIndex = captionsChangedEvent.getCurrentTrack();
    }

    @Override
    public void onCaptionsList(CaptionsListEvent captionsListEvent) {
        this.captions = captionsListEvent.getCaptions();
        this.captionsIndex = captionsListEvent.getCurrentCaptionIndex();
    }

    @Override
    public void onComplete(CompleteEvent completeEvent) {
        this.state = PlayerState.COMPLETE;
        this.adPlaying = false;
    }

    @Override
    public void onControlBarVisibilityChanged(ControlBarVisibilityEvent controlBarVisibilityEvent) {
        this.controlBarVisible = controlBarVisibilityEvent.isVisible();
    }

    /**
     * Playback errors and setup errors both set ERROR; a later play, pause, buffer or idle event
     * moves the state on.
     */
    @Override
    public void onError(ErrorEvent errorEvent) {
        this.state = PlayerState.ERROR;
    }

    @Override
    public void onFullscreen(FullscreenEvent fullscreenEvent) {
        this.fullscreen = fullscreenEvent.getFullscreen();
    }

    @Override
    public void onIdle(IdleEvent idleEvent) {
        this.state = PlayerState.IDLE;
    }

    @Override
    public void onLevels(LevelsEvent levelsEvent) {
        this.qualityLevels = levelsEvent.getLevels();
        this.qualityIndex = levelsEvent.getCurrentQualityIndex();
    }

    /**
     * Keeps the list from onLevels and moves just the selected index.
     */
    @Override
    public void onLevelsChanged(LevelsChangedEvent levelsChangedEvent) {
        this.qualityIndex = levelsChangedEvent.getCurrentQualityIndex();
    }

    /**
     * Updates the flag without touching volume, so a muted player can still report a non-zero
     * volume.
     */
    @Override
    public void onMute(MuteEvent muteEvent) {
        this.muted = muteEvent.getMute();
    }

    @Override
    public void onPause(PauseEvent pauseEvent) {
        this.state = PlayerState.PAUSED;
    }

    @Override
    public void onPlay(PlayEvent playEvent) {
        this.state = PlayerState.PLAYING;
        this.adPlaying = false;
    }

    @Override
    public void onPlaybackRateChanged(PlaybackRateChangedEvent playbackRateChangedEvent) {
        this.playbackRate = playbackRateChangedEvent.getPlaybackRate();
    }

    @Override
    public void onPlaylist(PlaylistEvent playlistEvent) {
        this.playlist = playlistEvent.getPlaylist();
    }

    /**
     * A new item clears everything tied to the previous one: track lists and indexes, positions,
     * durations and buffer. State, volume and playlist are kept.
     */
    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        this.playlistIndex = playlistItemEvent.getIndex();
        this.currentItem = playlistItemEvent.getPlaylistItem();
        resetPlaybackState();
        this.position = 0.0;
        this.adPosition = 0.0;
        this.duration = 0.0;
        this.adDuration = 0.0;
        this.lastDuration = 0.0;
        this.bufferPercent = 0;
    }

    /**
     * Takes the seek target position; the next time event overwrites it.
     */
    @Override
    public void onSeeked(SeekedEvent seekedEvent) {
        this.position = seekedEvent.getPosition();
    }

    @Override
    public void onSetupError(SetupErrorEvent setupErrorEvent) {
        this.state = PlayerState.ERROR;
    }

    /**
     * Content time updates position, duration and lastDuration; ad time events never change
     * lastDuration.
     */
    @Override
    public void onTime(TimeEvent timeEvent) {
        this.position = timeEvent.getPosition();
        this.duration = timeEvent.getDuration();
        this.lastDuration = timeEvent.getDuration();
    }

    /**
     * Stores the whole event object rather than copying its fields.
     */
    @Override
    public void onVisualQuality(VisualQualityEvent visualQualityEvent) {
        this.visualQuality = visualQualityEvent;
    }

    @Override
    public void onVolume(VolumeEvent volumeEvent) {
        this.volume = volumeEvent.getVolume();
    }

    /**
     * Exposes state through PlayerStatus for callers that need just state and mute.
     */
    @Override
    public PlayerState getState() {
        return this.state;
    }

    @Override
    public boolean isMuted() {
        return this.muted;
    }
}
