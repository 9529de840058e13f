// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the audio track
// events (AudioEventType).
package events;

import eventbus.EventBus;

public class AudioState extends EventBus<Enum<?>> {
}
