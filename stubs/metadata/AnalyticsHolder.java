// Stand-in for the JW Player Android SDK's internals (not served here): the app's ExoPlayer
// analytics listener and the session it is set on.
package metadata;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import playback.AnalyticsSession;

public class AnalyticsHolder {
    public interface SessionProvider {
        AnalyticsSession createSession();
    }

    public AnalyticsListener analyticsListener;
    public AnalyticsSession currentSession;
    public SessionProvider sessionProvider = AnalyticsSession::new;
}
