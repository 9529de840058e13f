// Stand-in for the JW Player Android SDK's internals (not served here): what learns the tracks of
// the media an ExoPlayer plays.
package tracks;

public interface TrackProvider {
}
