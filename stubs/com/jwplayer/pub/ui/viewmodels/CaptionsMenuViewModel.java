// Stand-in for the JW Player Android SDK (not served here): the captions menu of its player
// controls.
package com.jwplayer.pub.ui.viewmodels;

import com.jwplayer.pub.api.media.captions.Caption;

public interface CaptionsMenuViewModel {
    void onItemSelected(Caption caption);
}
