// Stand-in for the JW Player Android SDK (not served here): the view of one group of the player
// controls, attached to the controls while its group shows.
package com.jwplayer.ui;

public interface UiGroupView {
    boolean isAttached();

    void attach(UiGroupViewMap groupViews);

    void detach();
}
