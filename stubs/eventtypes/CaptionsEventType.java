// Stand-in for the JW Player Android SDK (not served here): the topics of the caption events on its
// internal event bus.
package eventtypes;

public enum CaptionsEventType {
    CAPTIONS_LIST, CAPTIONS_CHANGED
}
