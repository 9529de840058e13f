// Stand-in for the JW Player Android SDK (not served here): turns playlist items into JSON and
// back, one object per item with its file, title, description, image, media id and length.
package com.jwplayer.api.json.helper;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItemJsonHelper {
    /**
     * Only these six fields go out, and fromJson reads only them back; the SDK's helper also
     * carries an item's other fields, such as its sources and tracks.
     */
    public JSONObject toJson(PlaylistItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("file", item.getFile())
                    .put("title", item.getTitle())
                    .put("description", item.getDescription())
                    .put("image", item.getImage())
                    .put("mediaId", item.getMediaId())
                    .put("duration", item.getDuration());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public JSONArray toJsonArray(List<PlaylistItem> items) {
        JSONArray array = new JSONArray();
        for (PlaylistItem item : items) {
            array.put(toJson(item));
        }
        return array;
    }

    public List<PlaylistItem> listFromJson(JSONArray array) throws JSONException {
        List<PlaylistItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(fromJson(array.getJSONObject(i)));
        }
        return items;
    }

    public PlaylistItem parseJson(String json) throws JSONException {
        return fromJson(new JSONObject(json));
    }

    private static PlaylistItem fromJson(JSONObject json) {
        return new PlaylistItem.Builder()
                .file(json.optString("file", null))
                .title(json.optString("title", null))
                .description(json.optString("description", null))
                .image(json.optString("image", null))
                .mediaId(json.optString("mediaId", null))
                .duration(json.optInt("duration"))
                .build();
    }
}
