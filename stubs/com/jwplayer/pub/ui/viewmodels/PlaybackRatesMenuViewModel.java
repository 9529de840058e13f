// Stand-in for the JW Player Android SDK (not served here): the playback speed menu of its player
// controls.
package com.jwplayer.pub.ui.viewmodels;

public interface PlaybackRatesMenuViewModel {
    void onItemSelected(String rate);
}
