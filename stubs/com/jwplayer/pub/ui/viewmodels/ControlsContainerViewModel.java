// Stand-in for the JW Player Android SDK (not served here): what the container of its player
// controls offers.
package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

public interface ControlsContainerViewModel {
    boolean getIsInitialized();
    void setSubtitleViewVisibility(boolean visible);
    LiveData<Boolean> isSubtitleViewVisible();
    LiveData<Boolean> isAdPlaying();
    void dispatchDisplayClick();
}
