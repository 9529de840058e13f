// Stand-in for the JW Player Android SDK (not served here): what a player is set up with. The
// stand-in draws neither controls nor video, so only the playlist and the shown groups are kept.
package com.jwplayer.pub.api.configuration;

import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class PlayerConfig {
    private final List<PlaylistItem> playlist;
    public final UiConfig mUiConfig;
    private final RelatedConfig relatedConfig;

    private PlayerConfig(Builder builder) {
        playlist = builder.playlist;
        mUiConfig = builder.uiConfig;
        relatedConfig = builder.relatedConfig;
    }

    public UiConfig getUiConfig() {
        return mUiConfig;
    }

    public RelatedConfig getRelatedConfig() {
        return relatedConfig;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    // What the stand-in keeps no setting for: it starts unmuted at the first item, plays at normal
    // speed only and shows each item's title and description.
    public int getPlaylistIndex() {
        return 0;
    }

    public boolean getMute() {
        return false;
    }

    public double[] getPlaybackRates() {
        return new double[] {1.0};
    }

    public boolean getDisplayTitle() {
        return true;
    }

    public boolean getDisplayDescription() {
        return true;
    }

    /** When the next item is announced, in seconds from the start (from the end if not above 0). */
    public int getNextUpOffset() {
        return 0;
    }

    // What only the SDK's own player reads: the stand-in plays no ads, starts when told and lets
    // the platform decide on redirects.
    public AdvertisingConfig getAdvertisingConfig() {
        return null;
    }

    public boolean getAutostart() {
        return false;
    }

    public boolean getAllowCrossProtocolRedirects() {
        return false;
    }

    public static class Builder {
        private List<PlaylistItem> playlist = new ArrayList<>();
        private UiConfig uiConfig = new UiConfig.Builder().build();
        private RelatedConfig relatedConfig;

        public Builder() {
        }

        /** A builder that starts from the given config. */
        public Builder(PlayerConfig config) {
            playlist = config.playlist;
            uiConfig = config.mUiConfig;
            relatedConfig = config.relatedConfig;
        }

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = new ArrayList<>(playlist);
            return this;
        }

        public Builder uiConfig(UiConfig uiConfig) {
            this.uiConfig = uiConfig;
            return this;
        }

        public Builder stretching(String stretching) {
            return this;
        }

        public Builder relatedConfig(RelatedConfig relatedConfig) {
            this.relatedConfig = relatedConfig;
            return this;
        }

        /** The stand-in always starts at the first item. */
        public Builder playlistIndex(int index) {
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
