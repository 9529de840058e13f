// Stand-in for the JW Player Android SDK's internals (not served here): the media provider as the
// title overlay asks it whether it plays.
package media;

public interface MediaProvider {
    boolean isPlaying();
}
