// Stand-in for the JW Player Android SDK (not served here): the event its player sends when it
// moves to an item of its playlist.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

public class PlaylistItemEvent {
    private final int index;
    private final PlaylistItem playlistItem;

    public PlaylistItemEvent(int index, PlaylistItem playlistItem) {
        this.index = index;
        this.playlistItem = playlistItem;
    }

    public int getIndex() {
        return index;
    }

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }
}
