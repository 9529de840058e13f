// Stand-in for the JW Player Android SDK (not served here): the lifecycle event its components
// hear.
package lifecycleevents;

public enum LifecycleEvent {
    ON_DESTROY
}
