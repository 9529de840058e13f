// Stand-in for the JW Player Android SDK (not served here): an IMA ads setup, with its SDK
// settings.
package com.jwplayer.api.config.ads.ima;

import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdClient;

public class ImaAdConfig extends AdvertisingConfig {
    public ImaSdkConfig sdkSettings;

    @Override
    public AdClient getAdClient() {
        return AdClient.IMA;
    }
}
