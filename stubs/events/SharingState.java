// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the sharing
// plugin's events (SharingEventType).
package events;

import eventbus.EventBus;

public class SharingState extends EventBus<Enum<?>> {
}
