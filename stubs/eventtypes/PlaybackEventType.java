// Stand-in for the JW Player Android SDK (not served here): the topics of the playback events on
// its internal event bus.
package eventtypes;

public enum PlaybackEventType {
    PLAY, PAUSE, BUFFER, IDLE, ERROR, WARNING, COMPLETE, FIRST_FRAME, PLAYBACK_RATE_CHANGED
}
