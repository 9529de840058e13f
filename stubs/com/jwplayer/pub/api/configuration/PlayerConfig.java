// Stand-in for the JW Player Android SDK (not served here): what a player is set up with (its
// playlist, control groups and stretching).
package com.jwplayer.pub.api.configuration;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class PlayerConfig {
    private final List<PlaylistItem> playlist;
    private final UiConfig uiConfig;
    private final String stretching;

    private PlayerConfig(Builder builder) {
        playlist = builder.playlist;
        uiConfig = builder.uiConfig;
        stretching = builder.stretching;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    public String getStretching() {
        return stretching;
    }

    public static class Builder {
        private List<PlaylistItem> playlist = new ArrayList<>();
        private UiConfig uiConfig = new UiConfig.Builder().build();
        private String stretching = "uniform";

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = new ArrayList<>(playlist);
            return this;
        }

        public Builder uiConfig(UiConfig uiConfig) {
            this.uiConfig = uiConfig;
            return this;
        }

        public Builder stretching(String stretching) {
            this.stretching = stretching;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
