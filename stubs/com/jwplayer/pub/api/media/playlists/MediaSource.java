// Stand-in for the JW Player Android SDK (not served here): one source (file) of a playlist item.
package com.jwplayer.pub.api.media.playlists;

public class MediaSource {
    private final String file;

    public MediaSource(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }
}
