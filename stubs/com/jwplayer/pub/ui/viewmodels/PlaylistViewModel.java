// Stand-in for the JW Player Android SDK (not served here): what the playlist and related-items
// overlay of its player controls offers.
package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

public interface PlaylistViewModel {
    void open();
    void close();
    void exitFullscreen();
    void playPlaylistItem(int index);
    void onRelatedPlaylistItemClicked(int index);
    void onFeedClick(PlaylistItem item);
    void onPageChanged(int pageIndex, List<PlaylistItem> pageItems, int numPages);
    void startAutoplayTextUpdate();
    void cancelAutoplayTextUpdate();
    Integer getAutoplayTimer();
    Integer getCurrentAutoplayTimerValue();
    LiveData<List<PlaylistItem>> getPlaylist();
    LiveData<List<PlaylistItem>> getRelatedPlaylist();
    LiveData<Integer> getCurrentPlaylistIndex();
    LiveData<Boolean> getIsInDiscoveryMode();
    LiveData<String> getNextUpText();
    LiveData<String> getNextUpTitle();
    LiveData<Boolean> isCountdownActive();
    LiveData<Boolean> isFullscreen();
}
