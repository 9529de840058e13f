// Stand-in for the JW Player Android SDK (not served here): the kinds of companion ad.
package com.jwplayer.pub.api.media.ads;

public enum AdCompanionType {
    HTML, IFRAME, STATIC
}
