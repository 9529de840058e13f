// Stand-in for the JW Player Android SDK (not served here): the topic of the playlist event its ad
// controller hears on its internal event bus.
package events;

public enum PlaylistEvent {
    PLAYLIST_ITEM
}
