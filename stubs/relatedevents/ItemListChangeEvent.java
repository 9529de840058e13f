// Stand-in for the JW Player Android SDK's internals (not served here): the related-feed
// controller's news of the feed's items.
package relatedevents;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

public class ItemListChangeEvent {
    public final List<PlaylistItem> items;

    public ItemListChangeEvent(List<PlaylistItem> items) {
        this.items = items;
    }
}
