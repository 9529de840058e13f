// Stand-in for the JW Player Android SDK's internals (not served here): what ties the viewability
// tracker to its host's lifecycle; the stand-in does nothing with it.
package welvano;

import androidx.lifecycle.Lifecycle;

public class ViewabilityLifecycleHelper {
    public ViewabilityLifecycleHelper(Lifecycle lifecycle, ViewabilityTracker tracker) {
    }
}
