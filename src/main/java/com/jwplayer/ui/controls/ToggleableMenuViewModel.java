package com.jwplayer.ui.controls;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.ControlsAutoHider;
import com.jwplayer.ui.MenuHost;
import com.jwplayer.ui.MenuLayer;
import com.jwplayer.ui.state.PlayerStateModel;
import eventbus.LayoutModel;

/**
 * Base ViewModel for a menu that can be shown or hidden
 * along with the rest of the UI.
 */
public abstract class ToggleableMenuViewModel extends UiStateMenu implements ControlsAutoHider.ControlsVisibilityListener, MenuLayer {

    /**
     * The host this menu registers with to be told when the controls are shown or hidden.
     */
    protected ControlsAutoHider uiLayer;

    /**
     * Whether this menu is hidden.
     */
    protected boolean hidden = false;

    public ToggleableMenuViewModel(
            LayoutModel eventBus,
            MenuHost itemSelectionModel,
            PlayerStateModel playerStateModel,
            ControlsAutoHider uiLayer) {
        super(eventBus, itemSelectionModel, playerStateModel);
        this.uiLayer = uiLayer;
    }

    @Override
    public void subscribe(PlayerConfig config) {
        super.subscribe(config);
        // Registers for controls show/hide notifications. unsubscribe removes it, so the two must
        // be paired or the host keeps a reference to this menu.
        this.uiLayer.listeners.add(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        this.uiLayer.listeners.remove(this);
    }

    /**
     * Sets the menu to visible.
     */
    @Override
    public final void show() {
        // show and hide both go through setUiLayerVisibility, so while hidden is set, show has no
        // effect.
        setUiLayerVisibility(true);
    }

    /**
     * Sets the menu hidden.
     */
    @Override
    public final void hide() {
        setUiLayerVisibility(false);
    }

    @Override
    public void release() {
        super.release();
        // Cleared after super.release(), which may still unsubscribe through uiLayer.
        this.uiLayer = null;
    }

    /**
     * Sets the UI layer visibility. If this menu is currently hidden,
     * the layer is always set invisible.
     *
     * @param visible whether the UI layer should be visible over the video surface.
     */
    @Override
    public void setUiLayerVisibility(Boolean visible) {
        // Example: visible=true with hidden=true gives false.
        super.setUiLayerVisibility(visible && !this.hidden);
    }


    @Override
    public void setHidden(boolean visible) {
        // Only stores the flag; visibility changes on the next setUiLayerVisibility call.
        this.hidden = visible;
    }
}
