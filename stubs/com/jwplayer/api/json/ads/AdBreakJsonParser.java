// Stand-in for the JW Player Android SDK (not served here): reads ad breaks from the web player's
// JSON, an array of {"tag": one or several URLs, "offset"}.
package com.jwplayer.api.json.ads;

import com.jwplayer.pub.api.media.ads.AdBreak;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdBreakJsonParser {
    public List<AdBreak> listFromJson(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<AdBreak> breaks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            AdBreak.Builder builder = new AdBreak.Builder().offset(object.optString("offset"));
            JSONArray tags = object.optJSONArray("tag");
            if (tags == null) {
                builder.tag(object.getString("tag"));
            } else {
                for (int t = 0; t < tags.length(); t++) {
                    builder.tag(tags.getString(t));
                }
            }
            breaks.add(builder.build());
        }
        return breaks;
    }
}
