// Stand-in for the JW Player Android SDK (not served here): the topic of the buffer event on its
// internal event bus.
package eventtypes;

public enum BufferEventType {
    BUFFER_CHANGE
}
