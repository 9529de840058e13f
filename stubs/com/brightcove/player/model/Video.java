// Stand-in for the Brightcove player SDK's video model (not served here): the video that a media
// model plays, built from a stream URL.
package com.brightcove.player.model;

import java.util.Collections;
import java.util.Map;

public class Video {
  private final String url;
  private final Map<DeliveryType, SourceCollection> sourceCollections;

  private Video(String url) {
    this.url = url;
    DeliveryType type = DeliveryType.ofUrl(url);
    this.sourceCollections = Collections.singletonMap(type, new SourceCollection(type, url));
  }

  public static Video createVideo(String url) {
    return new Video(url);
  }

  /** Duration in milliseconds; 0 for a video made from a URL alone, whose length is unknown. */
  public long getDuration() {
    return 0;
  }

  public Map<DeliveryType, SourceCollection> getSourceCollections() {
    return sourceCollections;
  }
}
