// Stand-in for the JW Player Android SDK (not served here): the topics of the sharing plugin's
// events on its internal event bus.
package eventtypes;

public enum SharingEventType {
    CLICK, OPEN, CLOSE
}
