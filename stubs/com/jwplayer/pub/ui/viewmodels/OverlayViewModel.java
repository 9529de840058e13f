// Stand-in for the JW Player Android SDK (not served here): what the title overlay of its player
// controls shows.
package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

public interface OverlayViewModel {
    LiveData<String> getTitle();
    LiveData<String> getDescription();
    LiveData<String> getImageUrl();
    LiveData<Boolean> isTitleVisible();
    LiveData<Boolean> isDescriptionVisible();
}
