/*
 * Fans out events from a single SimpleExoPlayer to listener lists grouped by kind, and hooks
 * itself onto the player as soon as it is constructed. Player state, errors, first-frame and
 * legacy video-size events go to PlayerStateListeners. Cues, playback parameters and the manifest
 * form of timeline changes go to their own lists, and metadata goes to one optional listener.
 * Several newer callbacks only defer to the interface defaults and others are empty, so those
 * events reach no listener held here. The lists are copy-on-write, so a listener may add or remove
 * listeners while an event is being dispatched.
 */
package welvano;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoSize;

import listeners.CueListener;
import listeners.MetadataListener;
import listeners.PlaybackParametersListener;
import listeners.PlayerStateListener;
import listeners.TimelineListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayerEventRelay implements Player.EventListener, MetadataOutput, TextOutput, VideoListener, PlayerEventSource {
    /**
     * A list, not a set, so a listener added twice receives each event twice; remove takes out one
     * occurrence.
     */
    private final CopyOnWriteArrayList<PlayerStateListener> playerStateListeners = new CopyOnWriteArrayList();
    private final CopyOnWriteArrayList<PlaybackParametersListener> playbackParametersListeners = new CopyOnWriteArrayList();
    private final CopyOnWriteArrayList<CueListener> cueListeners = new CopyOnWriteArrayList();
    private final CopyOnWriteArrayList<TimelineListener> timelineListeners = new CopyOnWriteArrayList();
    private final SimpleExoPlayer exoPlayer;
    /**
     * A single slot, so setting a listener replaces the previous one and setting null stops
     * metadata delivery.
     */
    private MetadataListener metadataListener;

    /**
     * Registers this relay as the player's metadata, text, event and video listener, and also adds
     * the PlaybackEventListener, so events flow from the moment the relay exists.
     */
    PlayerEventRelay(SimpleExoPlayer exoPlayer, PlaybackEventListener eventListener) {
        this.exoPlayer = exoPlayer;
        exoPlayer.addMetadataOutput(this);
        exoPlayer.addTextOutput(this);
        exoPlayer.addListener(this);
        exoPlayer.addVideoListener(this);
        exoPlayer.addListener(eventListener);
    }

    @Override
    public final void removePlayerStateListener(PlayerStateListener listener) {
        this.playerStateListeners.remove(listener);
    }

    /**
     * Analytics listeners are handed straight to the player and are not stored in this relay.
     */
    @Override
    public final void addAnalyticsListener(AnalyticsListener eventListener) {
        this.exoPlayer.addAnalyticsListener(eventListener);
    }

    @Override
    public final void addPlaybackParametersListener(PlaybackParametersListener listener) {
        this.playbackParametersListeners.add(listener);
    }

    @Override
    public final void removePlaybackParametersListener(PlaybackParametersListener listener) {
        this.playbackParametersListeners.remove(listener);
    }

    @Override
    public final void removeAnalyticsListener(AnalyticsListener eventListener) {
        this.exoPlayer.removeAnalyticsListener(eventListener);
    }

    @Override
    public final void addPlayerStateListener(PlayerStateListener listener) {
        this.playerStateListeners.add(listener);
    }

    public void onAvailableCommandsChanged(Player.Commands commands) {
        Player.EventListener.super.onAvailableCommandsChanged(commands);
    }

    /**
     * Listeners are called in the order they were added, iterating over a snapshot of the list.
     */
    public final void onCues(List<Cue> cues) {
        Iterator iterator = this.cueListeners.iterator();

        while(iterator.hasNext()) {
            CueListener listener = (CueListener)iterator.next();
            listener.onCues(cues);
        }

    }

    public void onEvents(Player player, Player.Events events) {
        Player.EventListener.super.onEvents(player, events);
    }

    public void onIsLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    /**
     * Loading, discontinuity, repeat, shuffle, seek and track changes are accepted here but not
     * passed on.
     */
    public final void onLoadingChanged(boolean isLoading) {
    }

    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
    }

    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.EventListener.super.onMediaMetadataChanged(mediaMetadata);
    }

    public final void onMetadata(Metadata metadata) {
        // Reads the field once into a local, so a concurrent setMetadataListener(null) between the
        // check and the call cannot cause a null dereference.
        MetadataListener metadataListener = this.metadataListener;
        if (metadataListener != null) {
            metadataListener.onMetadata(metadata);
        }

    }

    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Iterator iterator = this.playbackParametersListeners.iterator();

        while(iterator.hasNext()) {
            PlaybackParametersListener listener = (PlaybackParametersListener)iterator.next();
            listener.onPlaybackParametersChanged(playbackParameters);
        }

    }

    public void onPlaybackStateChanged(int playbackState) {
        Player.EventListener.super.onPlaybackStateChanged(playbackState);
    }

    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    /**
     * Each PlayerStateListener receives the ExoPlaybackException through its general
     * onPlayerError(Exception).
     */
    public final void onPlayerError(ExoPlaybackException error) {
        Iterator iterator = this.playerStateListeners.iterator();

        while(iterator.hasNext()) {
            PlayerStateListener listener = (PlayerStateListener)iterator.next();
            listener.onPlayerError(error);
        }

    }

    /**
     * This combined form is what reaches PlayerController.onPlayerStateChanged.
     */
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Iterator iterator = this.playerStateListeners.iterator();

        while(iterator.hasNext()) {
            PlayerStateListener listener = (PlayerStateListener)iterator.next();
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }

    }

    public final void onPositionDiscontinuity(int reason) {
    }

    /**
     * A rendered first frame is reported to listeners as onPlayerPrepared.
     */
    public final void onRenderedFirstFrame() {
        Iterator iterator = this.playerStateListeners.iterator();

        while(iterator.hasNext()) {
            PlayerStateListener listener = (PlayerStateListener)iterator.next();
            listener.onPlayerPrepared();
        }

    }

    public final void onRepeatModeChanged(int repeatMode) {
    }

    public final void onSeekProcessed() {
    }

    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    public void onStaticMetadataChanged(List list) {
        Player.EventListener.super.onStaticMetadataChanged(list);
    }

    public void onSurfaceSizeChanged(int width, int height) {
        VideoListener.super.onSurfaceSizeChanged(width, height);
    }

    /**
     * Defers to the interface default; listeners are notified only through the three-argument
     * overload below, which carries the manifest.
     */
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    public void onVideoSizeChanged(VideoSize videoSize) {
        VideoListener.super.onVideoSizeChanged(videoSize);
    }

    public void onPositionDiscontinuity(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo1, int reason) {
        Player.EventListener.super.onPositionDiscontinuity(positionInfo, positionInfo1, reason);
    }

    /**
     * Forwards the timeline and manifest to each listener and drops the reason.
     */
    public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Iterator iterator = this.timelineListeners.iterator();

        while(iterator.hasNext()) {
            TimelineListener listener = (TimelineListener)iterator.next();
            listener.onTimelineChanged(timeline, manifest);
        }

    }

    /**
     * Only this four-argument form reaches listeners; the VideoSize overload above just defers to
     * the default.
     */
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Iterator iterator = this.playerStateListeners.iterator();

        while(iterator.hasNext()) {
            PlayerStateListener listener = (PlayerStateListener)iterator.next();
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }

    }

    @Override
    public final void addTimelineListener(TimelineListener listener) {
        this.timelineListeners.add(listener);
    }

    @Override
    public final void removeTimelineListener(TimelineListener listener) {
        this.timelineListeners.remove(listener);
    }

    @Override
    public final void addCueListener(CueListener listener) {
        this.cueListeners.add(listener);
    }

    @Override
    public final void removeCueListener(CueListener listener) {
        this.cueListeners.remove(listener);
    }

    @Override
    public final void setMetadataListener(MetadataListener listener) {
        this.metadataListener = listener;
    }
}
