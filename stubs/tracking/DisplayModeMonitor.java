// Stand-in for the JW Player Android SDK's internals (not served here): what follows the host's
// display mode for the notifier; the stand-in follows nothing.
package tracking;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;

public class DisplayModeMonitor {
    public DisplayModeMonitor(Context context, Lifecycle lifecycle, Handler handler, DisplayModeNotifier notifier) {
    }
}
