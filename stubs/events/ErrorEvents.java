// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the playback
// events (PlaybackEventType).
package events;

import eventbus.EventBus;

public class ErrorEvents extends EventBus<Enum<?>> {
}
