// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the buffer
// events (BufferEventType).
package events;

import eventbus.EventBus;

public class CaptionState extends EventBus<Enum<?>> {
}
