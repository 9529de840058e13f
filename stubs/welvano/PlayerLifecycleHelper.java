// Stand-in for the JW Player Android SDK's internals (not served here): what ties a media player
// controller to its host's lifecycle; the stand-in does nothing with it.
package welvano;

import androidx.lifecycle.Lifecycle;

public class PlayerLifecycleHelper {
    public PlayerLifecycleHelper(Lifecycle lifecycle, PlayerController controller) {
    }
}
