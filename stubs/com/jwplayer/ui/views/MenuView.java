// Stand-in for the JW Player Android SDK (not served here): the view of the settings menu, with the
// views of its submenus.
package com.jwplayer.ui.views;

import com.jwplayer.ui.UiGroupView;

public interface MenuView extends UiGroupView {
    UiGroupView getQualitySubmenuView();

    UiGroupView getCaptionsSubmenuView();

    UiGroupView getAudiotracksSubmenuView();

    UiGroupView getPlaybackRatesSubmenuView();
}
