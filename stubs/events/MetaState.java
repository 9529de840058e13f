// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the metadata
// events (MetaEventType).
package events;

import eventbus.EventBus;

public class MetaState extends EventBus<Enum<?>> {
}
