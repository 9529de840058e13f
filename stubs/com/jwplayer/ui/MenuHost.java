// Stand-in for the JW Player Android SDK (not served here): what a menu of the player controls
// opens and closes itself through. The controls' auto-hider (ControlsAutoHider) is the host; here
// opening and closing through it change nothing.
package com.jwplayer.ui;

public interface MenuHost {
    default void openMenu() {
    }

    default void closeMenu() {
    }
}
