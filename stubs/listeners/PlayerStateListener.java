// Stand-in for the JW Player Android SDK's internals (not served here): what hears an ExoPlayer's
// state.
package listeners;

public interface PlayerStateListener {
    void onPlayerPrepared();

    void onPlayerError(Exception exception);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onPlaybackStarted();

    void onPlaybackEnded();

    void onCloseRequested();
}
