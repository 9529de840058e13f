// Stand-in for the JW Player Android SDK (not served here): what the settings menu of its player
// controls offers.
package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import java.util.HashMap;

public interface SettingsMenuViewModel {
    LiveData<HashMap<UiGroup, Boolean>> getVisibleTabs();
    LiveData<Boolean> getHasAtLeastOneVisibleTab();
    LiveData<Boolean> isFullscreen();
    LiveData<Boolean> shouldResetMenu();
    void setShouldResetMenu(boolean reset);
    LiveData<QualityLevel> getCurrentQualityLevel();
    LiveData<String> getCurrentPlaybackRate();
    void setSelectedSubmenu(UiGroup group);
    LiveData<UiGroup> getSelectedSubmenu();
}
