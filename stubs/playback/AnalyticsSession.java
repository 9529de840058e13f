// Stand-in for the JW Player Android SDK's internals (not served here): a session of ExoPlayer
// analytics, with the collector its listener is set on.
package playback;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

public class AnalyticsSession {
    public static class AnalyticsCollector {
        public void setListener(AnalyticsListener listener) {
        }
    }

    private final AnalyticsCollector analyticsCollector = new AnalyticsCollector();

    public AnalyticsCollector getAnalyticsCollector() {
        return analyticsCollector;
    }
}
