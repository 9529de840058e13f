// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the playlist
// events (PlaylistEventType).
package app.events;

import eventbus.EventBus;

public class ControlState extends EventBus<Enum<?>> {
}
