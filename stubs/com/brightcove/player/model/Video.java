// Stand-in for the Brightcove player SDK's video model (not served here): the video that a media
// model plays, built from a stream URL.
package com.brightcove.player.model;

public class Video {
  private final String url;

  private Video(String url) {
    this.url = url;
  }

  public static Video createVideo(String url) {
    return new Video(url);
  }
}
