// Stand-in for the JW Player Android SDK's internals (not served here): a playback session, with
// its playback controller.
package session;

import playback.PlaybackController;

public class SessionInfo {
    private final PlaybackController playbackController;

    public SessionInfo(PlaybackController playbackController) {
        this.playbackController = playbackController;
    }

    public PlaybackController getPlaybackController() {
        return playbackController;
    }
}
