/*
 * Base for the menu view models: it holds the controls event bus and two LiveData flags, one for
 * the menu's own UI layer and one for whether the player controls are shown. subscribe seeds the
 * controls flag from the config and listens for controls events, which onControls mirrors into the
 * flag. Subclasses extend subscribe, unsubscribe and release, and override the setters to add
 * their own rules.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import eventbus.LayoutModel;
import eventtypes.ControlsEventType;

/**
 * Base ViewModel for UI controls (e.g. menus).
 */
public abstract class BaseMenuViewModel implements VideoPlayerEvents.OnControlsListener, IBaseViewModel {
    protected boolean subscribed;
    protected LayoutModel eventBus;

    // The UI layer of the overall view
    public MutableLiveData<Boolean> uiLayerVisible;
    // Whether the overall view controls are displayed
    public MutableLiveData<Boolean> controlsDisplayed;

    public BaseMenuViewModel(LayoutModel eventBus) {
        this.eventBus = eventBus;

        this.uiLayerVisible = new MutableLiveData<>();
        this.controlsDisplayed = new MutableLiveData<>();
    }

    public void subscribe(PlayerConfig config) {
        // Re-subscribing first unsubscribes through the overridable method, so subclass listeners
        // are also removed before being added again.
        if (this.subscribed) {
            unsubscribe();
        }

        // Menu visibility set to false by default
        this.setUiLayerVisibility(false);

        this.eventBus.addListener(ControlsEventType.CONTROLS, this);
        // Seeds the flag from the UI config so it is correct before the first controls event
        // arrives.
        this.setControlsDisplayed(config.getUiConfig().isPlayerControlsContainerDisplayed());

        this.subscribed = true;
    }

    public void unsubscribe() {
        this.eventBus.removeListener(ControlsEventType.CONTROLS, this);

        this.subscribed = false;
    }

    public void release() {
        // The bus is nulled after unsubscribing, so subscribe or unsubscribe after release would
        // dereference null.
        this.unsubscribe();
        this.eventBus = null;
    }

    @Override
    public void onControls(ControlsEvent controlsEvent) {
        this.setControlsDisplayed(controlsEvent.getControls());
    }

    public void setUiLayerVisibility(Boolean isVisible) {
        this.uiLayerVisible.setValue(isVisible);
    }

    public void setControlsDisplayed(Boolean areDisplayed) {
        this.controlsDisplayed.setValue(areDisplayed);
    }
}
