// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the quality
// events (QualityEventType).
package handlers;

import eventbus.EventBus;

public class QualityEventHandler extends EventBus<Enum<?>> {
}
