// Stand-in for the JW Player Android SDK (not served here): the event its player sends when an ad
// break ends.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.ads.AdClient;

public class AdBreakEndEvent {
    private final AdClient client;

    public AdBreakEndEvent(AdClient client) {
        this.client = client;
    }

    public AdClient getClient() {
        return client;
    }
}
