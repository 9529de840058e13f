// Stand-in for the JW Player Android SDK (not served here): hides or shows layers of the player
// controls together.
package com.jwplayer.ui;

import java.util.List;

public final class MenuLayers {
    private MenuLayers() {
    }

    public static void setHidden(List<MenuLayer> layers, boolean hidden) {
        for (MenuLayer layer : layers) {
            layer.setHidden(hidden);
        }
    }
}
