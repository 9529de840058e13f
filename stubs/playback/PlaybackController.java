// Stand-in for the JW Player Android SDK's internals (not served here): the controller of a
// stream's playback, which resumes it and tells its listeners.
package playback;

import com.jwplayer.pub.api.events.listeners.EventListener;

public interface PlaybackController {
    void resume();

    void addListener(EventListener listener);
}
