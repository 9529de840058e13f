// Stand-in for the JW Player Android SDK's internals (not served here): the media player over an
// ExoPlayer, which forwards the calls its controller makes to the ExoPlayer (no captions are
// shown by the stand-in).
package welvano;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoMediaPlayer implements MediaPlayer {
    private final SimpleExoPlayer player;
    private final PlayerEventSource eventSource;

    public ExoMediaPlayer(SimpleExoPlayer player, PlayerEventSource eventSource, DefaultTrackSelector trackSelector) {
        this.player = player;
        this.eventSource = eventSource;
    }

    @Override
    public PlayerEventSource getEventSource() {
        return eventSource;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void setPlaybackRate(float rate) {
        player.setPlaybackSpeed(rate);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public void seekToDefaultPosition() {
        player.seekToDefaultPosition();
    }

    @Override
    public boolean areCaptionsEnabled() {
        return false;
    }
}
