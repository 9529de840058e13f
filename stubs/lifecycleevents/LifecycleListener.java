// Stand-in for the JW Player Android SDK (not served here): what hears that the lifecycle has
// ended.
package lifecycleevents;

public interface LifecycleListener extends LifecycleListenerBase {
    void onDestroy();
}
