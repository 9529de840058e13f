// Stand-in for the JW Player Android SDK (not served here): reads IMA SDK settings from the web
// player's JSON (language, maxRedirects, playerType, playerVersion, ppid).
package com.jwplayer.api.json.ads;

import com.jwplayer.api.config.ads.ima.ImaSdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ImaSdkConfigJsonParser {
    public ImaSdkConfig parseJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ImaSdkConfig config = new ImaSdkConfig();
        config.language = object.optString("language", null);
        config.maxRedirects = object.optInt("maxRedirects");
        config.playerType = object.optString("playerType", null);
        config.playerVersion = object.optString("playerVersion", null);
        config.ppid = object.optString("ppid", null);
        return config;
    }
}
