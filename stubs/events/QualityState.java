// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the cast events
// (CastEventType, CastingEventType).
package events;

import eventbus.EventBus;

public class QualityState extends EventBus<Enum<?>> {
}
