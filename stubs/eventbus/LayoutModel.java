// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the controls
// events (ControlsEventType).
package eventbus;

public class LayoutModel extends EventBus<Enum<?>> {
}
