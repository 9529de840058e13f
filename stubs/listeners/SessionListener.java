// Stand-in for the JW Player Android SDK's internals (not served here): what is handed the
// playback session of a stream.
package listeners;

import session.SessionInfo;

public interface SessionListener {
    void attachSession(SessionInfo sessionInfo);
}
