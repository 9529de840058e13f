// Stand-in for the JW Player Android SDK's internals (not served here): the media provider as the
// title overlay asks it whether it plays, as the player's bridge stops it and names it, and as
// the captions switch its subtitle track.
package media;

public interface MediaProvider {
    boolean isPlaying();

    void stop();

    String getProviderId();

    void setSubtitlesTrack(int index);
}
