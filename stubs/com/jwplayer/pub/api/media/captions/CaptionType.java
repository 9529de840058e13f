// Stand-in for the JW Player Android SDK (not served here): the kinds of text track of an item.
package com.jwplayer.pub.api.media.captions;

public enum CaptionType {
    CAPTIONS, THUMBNAILS
}
