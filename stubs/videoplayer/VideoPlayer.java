// Stand-in for the JW Player Android SDK's internals (not served here): a player of ad media:
// position, duration and volume, and where its state is told.
package videoplayer;

public interface VideoPlayer {
    interface EventDispatcher {
        void addListener(playback.PlaybackListener listener);
    }

    void setPlayWhenReady(boolean playWhenReady);

    long getCurrentPosition();

    long getDuration();

    float getVolume();

    void setVolume(float volume);

    EventDispatcher getEventDispatcher();
}
