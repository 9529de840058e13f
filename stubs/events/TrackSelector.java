// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the caption
// events (CaptionsEventType).
package events;

import eventbus.EventBus;

public class TrackSelector extends EventBus<Enum<?>> {
}
