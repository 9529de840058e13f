// Stand-in for the JW Player Android SDK (not served here): tells listeners that the settings menu
// shows or hides.
package com.jwplayer.ui;

import java.util.List;

public final class SettingsVisibilityDispatcher {
    private SettingsVisibilityDispatcher() {
    }

    public static void dispatch(List<SettingsVisibilityListener> listeners, boolean visible) {
        for (SettingsVisibilityListener listener : listeners) {
            listener.setSettingsVisibility(visible);
        }
    }
}
