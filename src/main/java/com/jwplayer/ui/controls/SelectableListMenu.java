/*
 * Generic base for menus that show a list of items with one current selection, exposed as
 * read-only LiveData, and that belong to one UiGroup fixed at construction. subscribe resets the
 * list to a new empty ArrayList; the default selectItem only closes the menu, leaving subclasses
 * to record the choice.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.MenuHost;
import com.jwplayer.ui.UiGroupItem;

import java.util.ArrayList;
import java.util.List;

import eventbus.LayoutModel;

public abstract class SelectableListMenu<T> extends BaseMenu implements UiGroupItem {

    private UiGroup group;

    protected MutableLiveData<List<T>> itemList = new MutableLiveData<>();
    protected MutableLiveData<T> currentItem = new MutableLiveData<>();
    protected MutableLiveData<Boolean> menuVisible = new MutableLiveData<>();

    public SelectableListMenu(LayoutModel layoutModel,
                              UiGroup group,
                              MenuHost menuHost) {
        super(layoutModel, menuHost);
        this.group = group;
    }

    @Override
    public void subscribe(PlayerConfig config) {
        super.subscribe(config);
        itemList.setValue(new ArrayList<>());
    }

    public LiveData<T> getCurrentlySelectedItem() {
        return currentItem;
    }

    public LiveData<List<T>> getItemList() {
        return itemList;
    }

    /**
     * Subclasses call this through super to close the menu; it never sets currentItem.
     */
    public void selectItem(T item) {
        closeMenu();
    }

    @Override
    public final UiGroup getUiGroup() {
        return this.group;
    }
}
