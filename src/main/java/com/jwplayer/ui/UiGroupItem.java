package com.jwplayer.ui;

import androidx.lifecycle.r_2;

import com.jwplayer.pub.api.UiGroup;

/**
 * Something that belongs to one UiGroup and reports its menu icon visibility.
 */
public interface UiGroupItem {
    UiGroup getUiGroup();

    r_2<Boolean> isMenuIconVisible();
}
