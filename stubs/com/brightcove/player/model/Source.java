// Stand-in for the Brightcove player SDK's source: one stream of a video, with its properties as
// the catalog gave them ("src" stream URL, "type" MIME type, "vmap" ad URL).
package com.brightcove.player.model;

import java.util.Map;

public class Source {
  private final Map<String, Object> properties;

  public Source(Map<String, Object> properties) {
    this.properties = properties;
  }

  /** The property's text, or null when the source has no such property. */
  public String getStringProperty(String key) {
    Object value = properties.get(key);
    return value == null ? null : value.toString();
  }

  /** The "url" property: the stream URL an ad plugin set (the SSAI plugin writes it there). */
  public String getUrl() {
    // A catalog source gives null here until "url" is set. The SDK's parser fills it itself.
    return getStringProperty("url");
  }

  /** The source's own properties, open to change. */
  public Map<String, Object> getProperties() {
    return properties;
  }
}
