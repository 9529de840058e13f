// Stand-in for the JW Player Android SDK's internals (not served here): the listeners of the
// playlist's timed metadata.
package metadata;

import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class InPlaylistMetadataHolder {
    public final Set<VideoPlayerEvents.OnInPlaylistTimedMetadataListener> listeners = new CopyOnWriteArraySet<>();
}
