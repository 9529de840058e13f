// Stand-in for the JW Player Android SDK (not served here): the player's localised texts as JSON
// (none are kept here).
package com.jwplayer.api.json.serializers;

import intl.IntlConfig;

import org.json.JSONObject;

public class IntlConfigSerializer {
    public JSONObject toJson(IntlConfig config) {
        return new JSONObject();
    }
}
