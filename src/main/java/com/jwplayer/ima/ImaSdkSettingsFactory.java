/*
 * Builds IMA SDK settings from a parsed config. It returns null for a missing config so the caller
 * can fall back to its own defaults.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.api.config.ads.ima.ImaSdkConfig;

public final class ImaSdkSettingsFactory {
    public static ImaSdkSettings createSettings(ImaSdkFactory factory, ImaSdkConfig parsedConfig) {
        if (parsedConfig == null) {
            return null;
        }

        ImaSdkSettings settings = factory.createImaSdkSettings();

        // Auto-play of ad breaks is always enabled, whatever the config says.
        settings.setAutoPlayAdBreaks(true);
        settings.setLanguage(parsedConfig.language);
        settings.setMaxRedirects(parsedConfig.maxRedirects);
        settings.setPlayerType(parsedConfig.playerType);
        settings.setPlayerVersion(parsedConfig.playerVersion);
        settings.setPpid(parsedConfig.ppid);

        return settings;
    }
}
