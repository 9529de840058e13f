// Stand-in for the JW Player Android SDK (not served here): the view that holds the player
// controls, itself the view of the controls container group. The stand-in draws no controls, so it
// holds no group views: each getter answers null. The control bar's callbacks (a tap on the video,
// cue markers, the bar shown or hidden) are listed on it; nothing here calls them.
package com.jwplayer.ui.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.jwplayer.ui.UiGroupView;
import com.jwplayer.ui.UiGroupViewMap;

import java.util.ArrayList;
import java.util.List;

import callbacks.UiLayerCallbacks;

public class ControlsContainerView extends FrameLayout implements UiGroupView {
    public final List<UiLayerCallbacks> listeners = new ArrayList<>();

    public ControlsContainerView(Context context) {
        super(context);
    }

    public UiGroupView getControlbarView() {
        return null;
    }

    public UiGroupView getCenterControlsView() {
        return null;
    }

    public UiGroupView getErrorView() {
        return null;
    }

    public UiGroupView getNextUpView() {
        return null;
    }

    public UiGroupView getSideSeekView() {
        return null;
    }

    public UiGroupView getPlaylistView() {
        return null;
    }

    public UiGroupView getOverlayView() {
        return null;
    }

    public UiGroupView getChaptersView() {
        return null;
    }

    public UiGroupView getCastingMenuView() {
        return null;
    }

    public MenuView getMenuView() {
        return null;
    }

    @Override
    public boolean isAttached() {
        return getParent() != null;
    }

    @Override
    public void attach(UiGroupViewMap groupViews) {
    }

    @Override
    public void detach() {
    }
}
