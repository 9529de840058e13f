// Stand-in for the Adobe Experience Platform mobile SDK (not served here): the Media extension. Every tracker it makes is kept, with the calls it got.
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Media {
  /**
   * Only Video here; the SDK also has Audio.
   */
  public enum MediaType { Video }

  /**
   * Only the ad events here; the SDK's Event also covers chapters, buffering, seeking, skips and
   * bitrate changes.
   */
  public enum Event { AdBreakStart, AdBreakComplete, AdStart, AdComplete }

  public static final List<MediaTracker> trackers = new ArrayList<>();

  public static void registerExtension() throws InvalidInitException {
    MobileCore.register("Media");
  }

  public static synchronized MediaTracker createTracker() {
    MediaTracker tracker = new MediaTracker();
    trackers.add(tracker);
    return tracker;
  }

  public static HashMap<String, Object> createMediaObject(String name, String id, double length, String streamType, MediaType mediaType) {
    HashMap<String, Object> media = new HashMap<>();
    media.put("media.name", name);
    media.put("media.id", id);
    media.put("media.length", length);
    media.put("media.streamType", streamType);
    media.put("media.type", mediaType.name());
    return media;
  }

  public static HashMap<String, Object> createAdBreakObject(String name, long position, long startTime) {
    HashMap<String, Object> adBreak = new HashMap<>();
    adBreak.put("media.adbreak.name", name);
    adBreak.put("media.adbreak.position", position);
    adBreak.put("media.adbreak.startTime", startTime);
    return adBreak;
  }

  public static HashMap<String, Object> createAdObject(String name, String id, int position, long length) {
    HashMap<String, Object> ad = new HashMap<>();
    ad.put("media.ad.name", name);
    ad.put("media.ad.id", id);
    ad.put("media.ad.podPosition", position);
    ad.put("media.ad.length", length);
    return ad;
  }

  static synchronized void clear() {
    trackers.clear();
  }
}
