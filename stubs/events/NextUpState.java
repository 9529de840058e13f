// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the live seek-
// range events (SeekRangeTopic).
package events;

import eventbus.EventBus;

public class NextUpState extends EventBus<Enum<?>> {
}
