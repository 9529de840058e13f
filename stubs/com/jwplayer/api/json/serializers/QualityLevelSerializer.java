// Stand-in for the JW Player Android SDK (not served here): a quality level as the web player's
// JSON (its label).
package com.jwplayer.api.json.serializers;

import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import org.json.JSONException;
import org.json.JSONObject;

public class QualityLevelSerializer {
    public JSONObject toJson(QualityLevel level) {
        JSONObject json = new JSONObject();
        try {
            json.put("label", level.getLabel());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
