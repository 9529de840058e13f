// Stand-in for the JW Player Android SDK (not served here): the kinds of content its control bar
// tells apart.
package com.jwplayer.ui.state;

public enum ContentType {
    UNKNOWN, VOD, LIVE, DVR
}
