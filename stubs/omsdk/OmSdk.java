// Stand-in for the OM SDK (Open Measurement, not served here): its activation.
package omsdk;

import android.content.Context;

public final class OmSdk {
    private static boolean active;

    public static void activate(Context context) {
        active = true;
    }

    public static boolean isActive() {
        return active;
    }

    private OmSdk() {
    }
}
