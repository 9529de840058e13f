// Stand-in for the JW Player Android SDK (not served here): the groups of the player controls that
// have neither a view model nor a view. Every group the stand-in knows (UiGroup) has both.
package com.jwplayer.ui.rendering;

import com.jwplayer.pub.api.UiGroup;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class HiddenUiGroups {
    public static final Set<UiGroup> EXCLUDED_GROUPS = Collections.unmodifiableSet(EnumSet.noneOf(UiGroup.class));

    private HiddenUiGroups() {
    }
}
