// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the player's
// setup events (PlayerEventType).
package events;

import eventbus.EventBus;

public class ErrorState extends EventBus<Enum<?>> {
}
