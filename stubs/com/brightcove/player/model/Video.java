// Stand-in for the Brightcove player SDK's video model (not served here): the video that a media
// model plays, from the catalog (its properties and sources) or from a stream URL alone.
package com.brightcove.player.model;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Video {
  private final Map<String, Object> properties;
  private final Map<DeliveryType, SourceCollection> sourceCollections = new EnumMap<>(DeliveryType.class);

  /** Sources are grouped by the delivery type their "type" (else their "src" URL) names. */
  public Video(Map<String, Object> properties, List<Source> sources) {
    this.properties = properties;
    for (Source source : sources) {
      DeliveryType type = DeliveryType.of(source.getStringProperty("type"), source.getStringProperty("src"));
      sourceCollections.computeIfAbsent(type, t -> new SourceCollection()).getSources().add(source);
    }
  }

  public static Video createVideo(String url) {
    Map<String, Object> source = new HashMap<>();
    source.put("src", url);
    return new Video(Collections.emptyMap(), Collections.singletonList(new Source(source)));
  }

  /** Duration in milliseconds; 0 when unknown, as for a video made from a URL alone. */
  public long getDuration() {
    Object duration = properties.get("duration");
    return duration instanceof Number ? ((Number) duration).longValue() : 0;
  }

  public Map<DeliveryType, SourceCollection> getSourceCollections() {
    return sourceCollections;
  }
}
