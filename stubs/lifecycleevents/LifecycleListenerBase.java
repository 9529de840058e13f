// Stand-in for the JW Player Android SDK (not served here): what listens to a lifecycle event.
package lifecycleevents;

public interface LifecycleListenerBase {
}
