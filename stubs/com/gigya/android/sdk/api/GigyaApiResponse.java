// Stand-in for the Gigya sign-in SDK (not served here): the JSON body of an answered request.
package com.gigya.android.sdk.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GigyaApiResponse {
  private static final Gson GSON = new Gson();
  private final JsonObject json;

  public GigyaApiResponse(String json) {
    this.json = JsonParser.parseString(json).getAsJsonObject();
  }

  /** The field's value read as the given type, or null when the body has no such field. */
  public <V> V getField(String key, Class<V> type) {
    JsonElement value = json.get(key);
    return value == null || value.isJsonNull() ? null : GSON.fromJson(value, type);
  }

  public int getErrorCode() {
    JsonElement code = json.get("errorCode");
    return code == null ? 0 : code.getAsInt();
  }

  public String asJson() {
    return json.toString();
  }
}
