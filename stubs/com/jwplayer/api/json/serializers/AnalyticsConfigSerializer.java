// Stand-in for the JW Player Android SDK (not served here): the player's analytics settings as
// JSON (none are kept here).
package com.jwplayer.api.json.serializers;

import analytics.AnalyticsConfig;

import org.json.JSONObject;

public class AnalyticsConfigSerializer {
    public JSONObject toJson(AnalyticsConfig config) {
        return new JSONObject();
    }
}
