// Stand-in for the JW Player Android SDK's internals (not served here): what hears a media
// player's state.
package playback;

public interface PlaybackListener {
    void onReady();

    void onStop();

    void onPlayerStateChanged(boolean playing, int state);

    void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelRatio);

    void onError(Exception e);
}
