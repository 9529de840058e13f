// Stand-in for the JW Player Android SDK (not served here): the kinds of media a source can be.
package com.jwplayer.pub.api.media.playlists;

public enum MediaType {
    HLS, DASH, MP4, MP3, AAC, WEBM
}
