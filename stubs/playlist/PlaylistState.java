// Stand-in for the JW Player Android SDK's internals (not served here): the playlist's state as
// the player's bridge keeps it.
package playlist;

public class PlaylistState {
}
