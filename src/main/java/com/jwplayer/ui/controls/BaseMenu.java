/*
 * Base for menu view models that open and close through a MenuHost; release drops the host, so
 * closeMenu and openMenu throw if called after it.
 */
package com.jwplayer.ui.controls;

import com.jwplayer.ui.MenuHost;

import eventbus.LayoutModel;

public abstract class BaseMenu extends BaseMenuViewModel {

    private MenuHost menuHost;

    public BaseMenu(LayoutModel layoutModel,
                    MenuHost menuHost) {
        super(layoutModel);
        this.menuHost = menuHost;
    }

    @Override
    public void release() {
        super.release();
        this.menuHost = null;
    }

    protected final void closeMenu() {
        menuHost.closeMenu();
    }

    protected final void openMenu() {
        menuHost.openMenu();
    }
}
