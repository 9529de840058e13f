// Stand-in for the Gigya sign-in SDK (not served here): an event of a screen-set.
package com.gigya.android.sdk.ui.plugin;

import java.util.Map;

import org.json.JSONObject;

public class GigyaPluginEvent {
  private final Map<String, Object> eventMap;

  public GigyaPluginEvent(Map<String, Object> eventMap) {
    this.eventMap = eventMap;
  }

  public Map<String, Object> getEventMap() {
    return eventMap;
  }

  public String asJson() {
    return new JSONObject(eventMap).toString();
  }
}
