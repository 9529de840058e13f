// Stand-in for the JW Player Android SDK (not served here): one item of a playlist, the stream's
// URL and, when known, its length in seconds (0: a live stream or not known).
package com.jwplayer.pub.api.media.playlists;

public class PlaylistItem {
    private final String file;
    private final int duration;

    private PlaylistItem(Builder builder) {
        file = builder.file;
        duration = builder.duration;
    }

    public String getFile() {
        return file;
    }

    public int getDuration() {
        return duration;
    }

    public static class Builder {
        private String file;
        private int duration;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder mediaId(String mediaId) {
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
