// Stand-in for the JW Player Android SDK (not served here): what is told when the settings menu
// shows or hides.
package com.jwplayer.ui;

public interface SettingsVisibilityListener {
    void setSettingsVisibility(boolean visible);
}
