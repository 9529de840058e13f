// Stand-in for the JW Player Android SDK (not served here): its media provider, as its lifecycle
// observer sees it: whether it is resumed, and its end.
package com.longtailvideo.jwplayer.core.providers;

public class MediaProvider {
    public boolean isResumed;

    public void destroy() {
    }
}
