// Stand-in for the Google Cast sender SDK (not served here): a media item to load on the receiver.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaInfo {
  public static final int STREAM_TYPE_BUFFERED = 1;
  public static final int STREAM_TYPE_LIVE = 2;

  private final String contentId;
  private long streamDuration;
  private JSONObject customData;

  private MediaInfo(String contentId) {
    this.contentId = contentId;
  }

  public String getContentId() {
    return contentId;
  }

  public long getStreamDuration() {
    return streamDuration;
  }

  public JSONObject getCustomData() {
    return customData;
  }

  public static class Builder {
    private final MediaInfo info;

    public Builder(String contentId) {
      info = new MediaInfo(contentId);
    }

    /**
     * Stream type, content type and metadata are dropped here, while the SDK keeps them on the
     * MediaInfo and offers getters for them.
     */
    public Builder setStreamType(int streamType) {
      return this;
    }

    public Builder setContentType(String contentType) {
      return this;
    }

    public Builder setMetadata(MediaMetadata metadata) {
      return this;
    }

    public Builder setStreamDuration(long streamDuration) {
      info.streamDuration = streamDuration;
      return this;
    }

    public Builder setCustomData(JSONObject customData) {
      info.customData = customData;
      return this;
    }

    public MediaInfo build() {
      return info;
    }
  }
}
