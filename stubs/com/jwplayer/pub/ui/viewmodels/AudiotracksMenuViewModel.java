// Stand-in for the JW Player Android SDK (not served here): the audio tracks menu of its player
// controls.
package com.jwplayer.pub.ui.viewmodels;

import com.jwplayer.pub.api.media.audio.AudioTrack;

public interface AudiotracksMenuViewModel {
    void onItemSelected(AudioTrack audioTrack);
}
