// Stand-in for the JW Player Android SDK's internals (not served here): the related-feed
// controller's news of the next item, and whether it comes from the playlist or the feed
// ("playlist" or "discovery").
package relatedevents;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

public class ItemChangeEvent {
    public final PlaylistItem item;
    public final String mode;

    public ItemChangeEvent(PlaylistItem item, String mode) {
        this.item = item;
        this.mode = mode;
    }
}
