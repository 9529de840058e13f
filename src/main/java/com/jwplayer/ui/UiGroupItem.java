/*
 * Lets an item report its UI group and whether its menu icon shows.
 */
package com.jwplayer.ui;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.UiGroup;

public interface UiGroupItem {
    UiGroup getUiGroup();

    LiveData<Boolean> isMenuIconVisible();
}
