// Stand-in for the JW Player Android SDK (not served here): the topic of the cast event on its
// internal event bus.
package eventtype;

public enum CastingEventType {
    CAST
}
