/*
 * Brings the attached UI group views into line with the set of visible groups. scheduleRefresh
 * posts a pass on the main handler. That pass attaches each visible group's view that is not yet
 * attached and detaches each invisible one, skipping the excluded groups.
 */
package com.jwplayer.ui;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.ui.rendering.DefaultUiGroupRenderer;
import com.jwplayer.ui.rendering.HiddenUiGroups;
import com.jwplayer.ui.views.ControlsContainerView;

public final class ControlsPresenter {
    public PlayerUiManager config;
    public UiGroupViewMap groupViews;
    private Handler mainHandler;

    public ControlsPresenter(ControlsContainerView controlsView, Handler mainHandlerRef, PlayerUiManager config, LifecycleOwner lifecycleOwner) {
        this.config = config;
        this.mainHandler = mainHandlerRef;
        this.groupViews = new UiGroupViewMap(controlsView, config.uiGroupViews, new DefaultUiGroupRenderer(), lifecycleOwner);
    }

    /**
     * Posting runs the refresh on the main handler's thread, whatever thread calls this.
     */
    public final void scheduleRefresh() {
        RefreshRequest request = new RefreshRequest();
        this.mainHandler.post(() -> {
            this.applyRefresh(request);
        });
    }

    private void applyRefresh(RefreshRequest request) {
        UiGroup[] groups = UiGroup.values();
        int count = groups.length;

        for(int index = 0; index < count; ++index) {
            UiGroup group = groups[index];
            // Groups listed in HiddenUiGroups are skipped
            if (!HiddenUiGroups.EXCLUDED_GROUPS.contains(group)) {
                // visibleGroups must be assigned before a refresh runs, and each non-excluded
                // group needs a view in viewsByGroup, since both are dereferenced.
                boolean visible = this.groupViews.visibleGroups.contains(group);
                UiGroupView v = this.groupViews.viewsByGroup.get(group);
                if (visible && !v.isAttached()) {
                    v.attach(this.groupViews);
                } else if (!visible) {
                    v.detach();
                }
            }
        }

    }
}
