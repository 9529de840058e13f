// Stand-in for the JW Player Android SDK's internals (not served here): what resolves an ad
// media URL before it plays; the stand-in keeps it as it is.
package com.jwplayer.core.ads;

public class UrlResolver {
    public String resolve(String url) {
        return url;
    }
}
