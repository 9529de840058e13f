// Stand-in for the JW Player Android SDK (not served here): the topics of the related plugin's
// events on its internal event bus.
package eventtypes;

public enum RelatedEventType {
    OPEN, CLOSE, PLAY
}
