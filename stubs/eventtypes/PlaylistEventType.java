// Stand-in for the JW Player Android SDK (not served here): the topics of the playlist events on
// its internal event bus.
package eventtypes;

public enum PlaylistEventType {
    PLAYLIST, PLAYLIST_ITEM, PLAYLIST_COMPLETE
}
