// Stand-in for the Brightcove player SDK's delivery types of a video's sources.
package com.brightcove.player.model;

public enum DeliveryType {
  DASH,
  HLS,
  MP4;

  /** The delivery type a stream URL's path names. */
  static DeliveryType ofUrl(String url) {
    String path = url.split("[?#]", 2)[0].toLowerCase(java.util.Locale.ROOT);
    if (path.endsWith(".mpd")) {
      return DASH;
    }
    // Anything else counts as MP4 here. The SDK has an UNKNOWN type for it.
    return path.endsWith(".m3u8") ? HLS : MP4;
  }

  /** The delivery type a source's MIME type names, else the one its URL names. */
  static DeliveryType of(String mimeType, String url) {
    if ("application/dash+xml".equalsIgnoreCase(mimeType)) {
      return DASH;
    }
    return "application/x-mpegURL".equalsIgnoreCase(mimeType) ? HLS : ofUrl(url);
  }
}
