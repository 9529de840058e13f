// Stand-in for the JW Player Android SDK's internal event bus (not served here) of the full-screen
// events (FullscreenEventType).
package eventbus;

public class CastState extends EventBus<Enum<?>> {
}
