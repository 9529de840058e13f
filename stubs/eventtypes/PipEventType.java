// Stand-in for the JW Player Android SDK (not served here): the topics of the picture-in-picture
// events on its internal event bus.
package eventtypes;

public enum PipEventType {
    OPEN, CLOSE
}
