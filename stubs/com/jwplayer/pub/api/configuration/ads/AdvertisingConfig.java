// Stand-in for the JW Player Android SDK (not served here): the player's ads setup, by its client.
package com.jwplayer.pub.api.configuration.ads;

import com.jwplayer.pub.api.media.ads.AdClient;

public abstract class AdvertisingConfig {
    public abstract AdClient getAdClient();
}
