// Stand-in for the JW Player Android SDK (not served here): the event its player sends when an ad
// has played to its end, with the client that played it.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.ads.AdClient;

public class AdCompleteEvent {
    private final AdClient client;

    public AdCompleteEvent(AdClient client) {
        this.client = client;
    }

    public AdClient getClient() {
        return client;
    }
}
