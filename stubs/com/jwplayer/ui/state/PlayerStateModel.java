// Stand-in for the JW Player Android SDK (not served here): the state the player controls follow:
// the player's state, the state they show and whether showing them is held back.
package com.jwplayer.ui.state;

import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiState;

public class PlayerStateModel {
    public final MutableLiveData<UiState> uiState = new MutableLiveData<>();
    public PlayerState playerState = PlayerState.IDLE;
    public boolean suppressed;

    /** Turning the controls off holds showing them back. */
    public void setControlsEnabled(boolean enabled) {
        suppressed = !enabled;
    }
}
