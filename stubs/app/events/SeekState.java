// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the seek and
// time events (SeekEventType, TimeEventType).
package app.events;

import eventbus.EventBus;

public class SeekState extends EventBus<Enum<?>> {
}
