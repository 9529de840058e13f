// Stand-in for the JW Player Android SDK (not served here): reads the IMA DAI stream an item asks
// for from the web player's JSON (assetKey, cmsId, videoId, apiKey, streamType).
package com.jwplayer.api.json.parsers;

import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ImaDaiSettingsParser {
    public ImaDaiSettings parseJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ImaDaiSettings.StreamType type = "DASH".equalsIgnoreCase(object.optString("streamType"))
                ? ImaDaiSettings.StreamType.DASH : ImaDaiSettings.StreamType.HLS;
        return new ImaDaiSettings(object.optString("assetKey", null), object.optString("cmsId", null),
                object.optString("videoId", null), object.optString("apiKey", null), type, null);
    }
}
