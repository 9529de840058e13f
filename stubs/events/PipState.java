// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the
// picture-in-picture events (PipEventType).
package events;

import eventbus.EventBus;

public class PipState extends EventBus<Enum<?>> {
}
