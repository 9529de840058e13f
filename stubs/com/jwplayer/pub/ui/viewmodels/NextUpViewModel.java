// Stand-in for the JW Player Android SDK (not served here): what the next-up card of its player
// controls offers.
package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

public interface NextUpViewModel {
    LiveData<String> getTitle();
    LiveData<String> getThumbnailUrl();
    LiveData<Integer> getNextUpTimeRemaining();
    boolean isShowingRelatedNextUps();
    void playNextPlaylistItem();
    void closeNextUpView();
}
