// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the ad events
// (AdEventType).
package events;

import eventbus.EventBus;

public class AdEventBus extends EventBus<Enum<?>> {
}
