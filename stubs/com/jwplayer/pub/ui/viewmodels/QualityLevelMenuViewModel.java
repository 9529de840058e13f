// Stand-in for the JW Player Android SDK (not served here): the quality menu of its player
// controls.
package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.media.adaptive.QualityLevel;

public interface QualityLevelMenuViewModel {
    LiveData<String> getVisualQualityLabel();
    void onItemSelected(QualityLevel level);
}
