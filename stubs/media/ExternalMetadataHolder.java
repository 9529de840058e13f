// Stand-in for the JW Player Android SDK's internals (not served here): the app's external
// metadata and its listeners.
package media;

import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ExternalMetadataHolder {
    public final Set<VideoPlayerEvents.OnExternalMetadataListener> listeners = new CopyOnWriteArraySet<>();
    public final Map<ExternalMetadata, Boolean> metadataMap = new LinkedHashMap<>();

    public void setExternalMetadata(List<ExternalMetadata> metadata) {
        metadataMap.clear();
        for (ExternalMetadata item : metadata) {
            metadataMap.put(item, Boolean.FALSE);
        }
    }
}
