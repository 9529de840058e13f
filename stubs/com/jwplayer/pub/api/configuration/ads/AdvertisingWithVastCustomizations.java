// Stand-in for the JW Player Android SDK (not served here): a VAST ads setup, with its OMID
// settings.
package com.jwplayer.pub.api.configuration.ads;

import com.jwplayer.pub.api.media.ads.AdClient;

public class AdvertisingWithVastCustomizations extends AdvertisingConfig {
    private final OmidConfig omidConfig;

    public AdvertisingWithVastCustomizations(OmidConfig omidConfig) {
        this.omidConfig = omidConfig;
    }

    @Override
    public AdClient getAdClient() {
        return AdClient.VAST;
    }

    public OmidConfig getOmidConfig() {
        return omidConfig;
    }
}
