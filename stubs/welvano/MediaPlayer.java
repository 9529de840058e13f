// Stand-in for the JW Player Android SDK's internals (not served here): a player of media, as its
// controller drives it.
package welvano;

public interface MediaPlayer {
    PlayerEventSource getEventSource();

    void initialize();

    void release();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void setPlaybackRate(float rate);

    long getCurrentPosition();

    void seekTo(long positionMs);

    void seekToDefaultPosition();

    boolean areCaptionsEnabled();
}
