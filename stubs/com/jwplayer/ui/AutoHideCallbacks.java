// Stand-in for the JW Player Android SDK (not served here): what the controls' auto-hider
// (ControlsAutoHider) offers its menus: it hosts them, and their timer can be stopped or restarted.
package com.jwplayer.ui;

public interface AutoHideCallbacks extends MenuHost {
    void cancelHide();

    void resetHideTimer();
}
