// Stand-in for the JW Player Android SDK (not served here): the player's setup as the web player's
// JSON: its playlist (by the playlist item JSON helper).
package com.jwplayer.api.json.serializers;

import com.jwplayer.api.json.helper.PlaylistItemJsonHelperProvider;
import com.jwplayer.pub.api.configuration.PlayerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerConfigSerializer {
    public JSONObject toJson(PlayerConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("playlist", PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance()
                    .toJsonArray(config.getPlaylist()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
