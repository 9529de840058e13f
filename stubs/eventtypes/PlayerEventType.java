// Stand-in for the JW Player Android SDK (not served here): the topics of the player's setup events
// on its internal event bus.
package eventtypes;

public enum PlayerEventType {
    SETUP, READY, SETUP_ERROR
}
