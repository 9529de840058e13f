// Stand-in for the JW Player Android SDK (not served here): the topics of the seek and time events
// on its internal event bus.
package app.eventtypes;

public enum TimeEventType {
    SEEK, SEEKED, TIME
}
