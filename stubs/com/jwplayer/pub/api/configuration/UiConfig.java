// Stand-in for the JW Player Android SDK (not served here): which control groups the player shows.
// The stand-in draws no controls; of the groups, only the error message is shown by its view.
package com.jwplayer.pub.api.configuration;

import com.jwplayer.pub.api.UiGroup;

import java.util.EnumSet;
import java.util.Set;

public class UiConfig {
    private final Set<UiGroup> shown;

    private UiConfig(Set<UiGroup> shown) {
        this.shown = shown;
    }

    public boolean isShown(UiGroup group) {
        return shown.contains(group);
    }

    public Set<UiGroup> getDisplayedUiGroups() {
        return EnumSet.copyOf(shown);
    }

    public boolean isPlayerControlsContainerDisplayed() {
        return isShown(UiGroup.PLAYER_CONTROLS_CONTAINER);
    }

    public boolean isCenterControlsDisplayed() {
        return isShown(UiGroup.CENTER_CONTROLS);
    }

    public boolean isPlaylistDisplayed() {
        return isShown(UiGroup.PLAYLIST);
    }

    public boolean isNextUpDisplayed() {
        return isShown(UiGroup.NEXT_UP);
    }

    public static class Builder {
        private final Set<UiGroup> shown = EnumSet.allOf(UiGroup.class);

        public Builder() {
        }

        /** A builder that starts from the groups the given config shows. */
        public Builder(UiConfig config) {
            shown.retainAll(config.shown);
        }

        public Builder hide(UiGroup group) {
            shown.remove(group);
            return this;
        }

        public Builder show(UiGroup group) {
            shown.add(group);
            return this;
        }

        public Builder hideAllControls() {
            shown.clear();
            return this;
        }

        public UiConfig build() {
            return new UiConfig(EnumSet.copyOf(shown));
        }
    }
}
