// Stand-in for the JW Player Android SDK's internals (not served here): the activity's display and
// its mode for analytics (0: not known).
package util;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    public static DisplayMetrics getDisplayInfo(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    public static int toDisplayMode(DisplayMetrics metrics) {
        return 0;
    }

    private DisplayUtils() {
    }
}
