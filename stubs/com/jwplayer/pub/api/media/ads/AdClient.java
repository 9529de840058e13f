// Stand-in for the JW Player Android SDK (not served here): which ad client plays an ad break.
package com.jwplayer.pub.api.media.ads;

public enum AdClient {
    IMA
}
