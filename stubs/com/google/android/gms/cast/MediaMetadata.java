// Stand-in for the Google Cast sender SDK (not served here): the metadata of a media item.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

public class MediaMetadata {
  public static final int MEDIA_TYPE_MOVIE = 1;
  public static final String KEY_TITLE = "title";
  public static final String KEY_SUBTITLE = "subtitle";
  public static final String KEY_SERIES_TITLE = "seriesTitle";

  public MediaMetadata(int mediaType) {
  }

  /**
   * Ignored here, where the SDK stores the value for later reads.
   */
  public void putString(String key, String value) {
  }

  public void addImage(WebImage image) {
  }
}
