/*
 * Holds what group views need in order to render. That is a map from each UI group to the view
 * that shows it, built once from the controls container. Alongside it sit the menu view models,
 * the renderer, the lifecycle owner and the set of groups that should be visible. The presenter
 * reads viewsByGroup and visibleGroups on each refresh and passes this object to views it
 * attaches.
 */
package com.jwplayer.ui;

import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.ui.rendering.UiGroupRenderer;
import com.jwplayer.ui.controls.BaseMenuViewModel;
import com.jwplayer.ui.views.ControlsContainerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class UiGroupViewMap {
    public final UiGroupRenderer renderer;
    public final Map<UiGroup, BaseMenuViewModel> controllers;
    public final LifecycleOwner lifecycleOwner;
    final Map<UiGroup, UiGroupView> viewsByGroup;
    /**
     * The constructor leaves this null; a caller must assign it before any refresh reads it.
     */
    public Set<UiGroup> visibleGroups;


    public UiGroupViewMap(ControlsContainerView controlsView, Map<UiGroup, BaseMenuViewModel> controllers, UiGroupRenderer renderer, LifecycleOwner lifecycleOwner) {
        // Built once at construction from the container's getters.
        this.viewsByGroup = buildViewMap(controlsView);
        this.controllers = controllers;
        this.renderer = renderer;
        this.lifecycleOwner = lifecycleOwner;
    }

    private static Map<UiGroup, UiGroupView> buildViewMap(ControlsContainerView controlsView) {
        Map<UiGroup, UiGroupView> result = new HashMap();
        UiGroup[] groups = UiGroup.values();

        for (UiGroup group : groups) {
            // A group without a case gets no entry. The container itself stands for
            // PLAYER_CONTROLS_CONTAINER, and the four settings submenus are taken from the menu
            // view, so getMenuView is called once for each of them.
            switch (group) {
                case NEXT_UP:
                    result.put(group, controlsView.getNextUpView());
                    break;
                case ERROR:
                    result.put(group, controlsView.getErrorView());
                    break;
                case SIDE_SEEK:
                    result.put(group, controlsView.getSideSeekView());
                    break;
                case PLAYLIST:
                    result.put(group, controlsView.getPlaylistView());
                    break;
                case CONTROLBAR:
                    result.put(group, controlsView.getControlbarView());
                    break;
                case OVERLAY:
                    result.put(group, controlsView.getOverlayView());
                    break;
                case CHAPTERS:
                    result.put(group, controlsView.getChaptersView());
                    break;
                case SETTINGS_MENU:
                    result.put(group, controlsView.getMenuView());
                    break;
                case CASTING_MENU:
                    result.put(group, controlsView.getCastingMenuView());
                    break;
                case CENTER_CONTROLS:
                    result.put(group, controlsView.getCenterControlsView());
                    break;
                case PLAYER_CONTROLS_CONTAINER:
                    result.put(group, controlsView);
                    break;
                case SETTINGS_AUDIOTRACKS_SUBMENU:
                    result.put(group, controlsView.getMenuView().getAudiotracksSubmenuView());
                    break;
                case SETTINGS_CAPTIONS_SUBMENU:
                    result.put(group, controlsView.getMenuView().getCaptionsSubmenuView());
                    break;
                case SETTINGS_PLAYBACK_SUBMENU:
                    result.put(group, controlsView.getMenuView().getPlaybackRatesSubmenuView());
                    break;
                case SETTINGS_QUALITY_SUBMENU:
                    // This is the last case, so it needs no break; a case added after it would
                    // make this one fall through unless a break is added.
                    result.put(group, controlsView.getMenuView().getQualitySubmenuView());
            }
        }

        return result;
    }

}
