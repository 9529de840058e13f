// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the viewability
// events (ViewabilityEventType).
package events;

import eventbus.EventBus;

public class CastingState extends EventBus<Enum<?>> {
}
