// Stand-in for the JW Player Android SDK (not served here): which ad client plays an ad break.
package com.jwplayer.pub.api.media.ads;

public enum AdClient {
    IMA, IMA_DAI, VAST;

    /** The client of the given name, in any case (VAST when none has it). */
    public static AdClient valueByName(String name) {
        for (AdClient client : values()) {
            if (client.name().equalsIgnoreCase(name)) {
                return client;
            }
        }
        return VAST;
    }
}
