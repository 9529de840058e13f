// Stand-in for the JW Player Android SDK (not served here): the topic of the state event its
// playback controller hears on its internal event bus.
package events;

public enum StateEvent {
    READY
}
