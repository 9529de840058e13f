// Stand-in for the JW Player Android SDK (not served here): what every view model of its player
// controls is. Applying a config to a group and turning a group off do nothing here: the stand-in
// player shows none of these controls.
package com.jwplayer.pub.api.ui.viewmodels;

import com.jwplayer.pub.api.configuration.PlayerConfig;

public interface IBaseViewModel {
    default void applyConfig(PlayerConfig config) {
    }

    default void disable() {
    }
}
