// Stand-in for the JW Player Android SDK (not served here): the event its player sends when an ad
// is skipped, with the ad's creative type.
package com.jwplayer.pub.api.events;

public class AdSkippedEvent {
    private final String creativeType;

    public AdSkippedEvent(String creativeType) {
        this.creativeType = creativeType;
    }

    public String getCreativeType() {
        return creativeType;
    }
}
