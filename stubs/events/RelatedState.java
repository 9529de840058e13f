// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the related
// plugin's events (RelatedEventType).
package events;

import eventbus.EventBus;

public class RelatedState extends EventBus<Enum<?>> {
}
