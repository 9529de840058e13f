// Stand-in for the JW Player Android SDK (not served here): one item of a playlist, the stream's
// URL and, when known, its length in seconds (0: a live stream or not known), with its title,
// description, image, media id, text tracks and the feed of items it recommends.
package com.jwplayer.pub.api.media.playlists;

import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.captions.Caption;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItem {
    private final String file;
    private final int duration;
    private final String title;
    private final String description;
    private final String image;
    private final String mediaId;
    private final List<Caption> tracks;
    public String mRecommendations;

    private PlaylistItem(Builder builder) {
        file = builder.file;
        duration = builder.duration;
        title = builder.title;
        description = builder.description;
        image = builder.image;
        mediaId = builder.mediaId;
        tracks = builder.tracks;
    }

    public String getFile() {
        return file;
    }

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getMediaId() {
        return mediaId;
    }

    public List<Caption> getTracks() {
        return tracks;
    }

    // What only the SDK's own player reads: an item of the stand-in has its one file, no ads and no
    // DRM.
    public List<MediaSource> getSources() {
        // This is a new empty list on every call, even when the builder set a file. The SDK's item
        // returns the sources it was built with.
        return new ArrayList<>();
    }

    public List<AdBreak> getAdSchedule() {
        // This is always null, while the SDK's item returns the ad schedule it was built with.
        return null;
    }

    public MediaDrmCallback getMediaDrmCallback() {
        return null;
    }

    public static class Builder {
        private String file;
        private int duration;
        private String title;
        private String description;
        private String image;
        private String mediaId;
        private List<Caption> tracks;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder tracks(List<Caption> tracks) {
            this.tracks = tracks;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
