// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the mute events
// (VolumeMuteEventType).
package events;

import eventbus.EventBus;

public class CastMenuState extends EventBus<Enum<?>> {
}
