// Stand-in for the Gigya "socialize" SDK's JSON object (not served here), over org.json; only the
// old UserProfile model (nz.co.valralor.vod.models) uses it.
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

public class GSObject {
  private final JSONObject json;

  public GSObject() {
    this(new JSONObject());
  }

  private GSObject(JSONObject json) {
    this.json = json;
  }

  public GSObject getObject(String key, GSObject defaultValue) {
    JSONObject value = json.optJSONObject(key);
    return value == null ? defaultValue : new GSObject(value);
  }

  public String getString(String key, String defaultValue) {
    return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
  }

  public int getInt(String key, int defaultValue) {
    return json.optInt(key, defaultValue);
  }

  public boolean getBool(String key, boolean defaultValue) {
    return json.optBoolean(key, defaultValue);
  }

  public void put(String key, Object value) {
    try {
      json.put(key, value instanceof GSObject ? ((GSObject) value).json : value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public String toJsonString() {
    return json.toString();
  }
}
