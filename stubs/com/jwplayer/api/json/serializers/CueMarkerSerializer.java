// Stand-in for the JW Player Android SDK (not served here): cue markers as the web player's JSON
// array, each with its begin, end, text and thumbnail.
package com.jwplayer.api.json.serializers;

import com.jwplayer.pub.api.media.markers.CueMarker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CueMarkerSerializer {
    public JSONArray toJsonArray(List<CueMarker> markers) {
        JSONArray array = new JSONArray();
        try {
            for (CueMarker marker : markers) {
                array.put(new JSONObject().put("begin", marker.getBegin()).put("end", marker.getEnd())
                        .put("text", marker.getText()).put("thumbnail", marker.getThumbnailUrl()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array;
    }
}
