// Stand-in for the JW Player Android SDK (not served here): an IMA DAI ads setup, with the IMA
// SDK's settings.
package com.jwplayer.pub.api.configuration.ads.dai;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdClient;

public class ImaDaiAdvertisingConfig extends AdvertisingConfig {
    private final ImaSdkSettings imaSdkSettings;

    public ImaDaiAdvertisingConfig(ImaSdkSettings imaSdkSettings) {
        this.imaSdkSettings = imaSdkSettings;
    }

    @Override
    public AdClient getAdClient() {
        return AdClient.IMA_DAI;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }
}
