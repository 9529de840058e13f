// Stand-in for the JW Player Android SDK's internals (not served here): the content's position and
// duration in ms.
package playback;

public interface PlaybackState {
    long getPosition();

    long getDuration();
}
