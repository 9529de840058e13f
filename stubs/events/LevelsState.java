// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the quality
// level events (QualityEventType).
package events;

import eventbus.EventBus;

public class LevelsState extends EventBus<Enum<?>> {
}
