// Stand-in for the OM SDK (Open Measurement, not served here): its checks of a session's state.
package util;

import adsession.AdSession;
import adsession.ImpressionOwner;

public final class OmidHelper {
    public static void checkSession(AdSession session) {
        if (session.finished) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    public static void checkSessionOwner(AdSession session) {
        if (session.configuration.impressionOwner != ImpressionOwner.NATIVE) {
            throw new IllegalStateException("Impression event is not owned by native");
        }
    }

    private OmidHelper() {
    }
}
