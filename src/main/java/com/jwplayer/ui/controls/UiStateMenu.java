/*
 * Base menu that exposes the uiState LiveData of a PlayerStateModel given at construction; release
 * nulls that model, so getUiState throws a NullPointerException if called after release.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.UiState;
import com.jwplayer.ui.MenuHost;
import com.jwplayer.ui.state.PlayerStateModel;

import eventbus.LayoutModel;

public abstract class UiStateMenu extends BaseMenu {

    private PlayerStateModel stateSource;

    public UiStateMenu(LayoutModel layoutModel,
                       MenuHost menuHost,
                       PlayerStateModel stateSource) {
        super(layoutModel, menuHost);
        this.stateSource = stateSource;
    }

    @Override
    public void release() {
        super.release();
        this.stateSource = null;
    }

    public LiveData<UiState> getUiState() {
        return stateSource.uiState;
    }
}
