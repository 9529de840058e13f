// Stand-in for the JW Player Android SDK's internals (not served here): the listeners of the
// stream's event messages.
package metadata;

import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EventMessageMetadataHolder {
    public final Set<VideoPlayerEvents.OnEventMessageMetadataListener> listeners = new CopyOnWriteArraySet<>();
}
