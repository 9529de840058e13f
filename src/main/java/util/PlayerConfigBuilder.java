/*
 * Builds the player's JSON setup string and answers whether a configuration involves ads or DRM
 * callbacks. buildPlayerConfigJson serializes the PlayerConfig, adds language, intl, analytics and
 * a plugins object whose entries depend on the adLayer and chromecast flags, and returns the text.
 */
package util;

import com.jwplayer.api.json.serializers.AnalyticsConfigSerializer;
import com.jwplayer.api.json.serializers.IntlConfigSerializer;
import com.jwplayer.api.json.serializers.PlayerConfigSerializer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsConfig;
import intl.IntlConfig;
import ui.UiApiConfig;

public final class PlayerConfigBuilder {
    public static String buildPlayerConfigJson(PlayerConfig config, AnalyticsConfig analyticsConfig, IntlConfig intlConfig, UiApiConfig uiConfig, PlayerConfigSerializer configBinder, boolean adLayer, boolean chromecast) {
        JSONObject configJson = configBinder.toJson(config);
        JSONObject plugins = new JSONObject();
        try {
            // This is a second serialization of the same config; the one object is stored under
            // both daiPluginSdk and imaPluginSdk when adLayer is true.
            JSONObject pluginsJson = configBinder.toJson(config);
            plugins.put("internal", new JSONObject());
            plugins.put("related", new JSONObject());
            if (adLayer) {
                plugins.put("daiPluginSdk", pluginsJson);
                plugins.put("imaPluginSdk", pluginsJson);
            }
            if (chromecast) {
                plugins.put("casting", new JSONObject());
            }
            configJson.put("language", uiConfig.getLanguage());
            configJson.put("intl", new IntlConfigSerializer().toJson(intlConfig));
            configJson.put("analytics", new AnalyticsConfigSerializer().toJson(analyticsConfig));
            configJson.put("plugins", plugins);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configJson.toString();
    }

    public static boolean hasAds(AdvertisingConfig ads, List<PlaylistItem> playlist) {
        // A non-null global AdvertisingConfig is enough; otherwise any playlist item with an ad
        // schedule counts, and a null or empty playlist gives false.
        if (ads != null) {
            return true;
        }
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasDrmCallback(List<PlaylistItem> playlist) {
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getMediaDrmCallback() != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
