/*
 * Reports the player's content position and duration to IMA from the current playback state. Until
 * a state exists with a positive duration, it returns VIDEO_TIME_NOT_READY, so a missing or zero
 * duration never reaches the SDK as a real time. Position and duration are passed on as the
 * state's long values, unconverted.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.core.providers.PlayerSupplier;
import playback.PlaybackState;

public final class PlayerContentProgressProvider implements ContentProgressProvider {
    private final PlayerSupplier playerSupplier;

    public PlayerContentProgressProvider(PlayerSupplier playerSupplier) {
        this.playerSupplier = playerSupplier;
    }

    @Override
    public final VideoProgressUpdate getContentProgress() {
        PlaybackState playbackState = (PlaybackState)this.playerSupplier.get();
        return playbackState != null && playbackState.getDuration() > 0L ? new VideoProgressUpdate(playbackState.getPosition(), playbackState.getDuration()) : VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }
}
