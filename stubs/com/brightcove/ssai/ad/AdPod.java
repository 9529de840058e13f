// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: an ad pod, the ad
// breaks played at one place of the stream, positions in milliseconds. Plain: nothing builds a
// pod with ads here.
package com.brightcove.ssai.ad;

import java.util.Collections;
import java.util.List;

public class AdPod {
  private final long relativeStartPosition;

  private AdPod(long relativeStartPosition) {
    this.relativeStartPosition = relativeStartPosition;
  }

  /** An ad pod without ad breaks at the position of the content; -1 for none. */
  public static AdPod create(long relativeStartPosition) {
    return new AdPod(relativeStartPosition);
  }

  public long getRelativeStartPosition() {
    return relativeStartPosition;
  }

  /**
   * Positions and duration are always 0 here; the plugin's pod reports those of its ad breaks.
   */
  public long getAbsoluteStartPosition() {
    return 0;
  }

  public long getAbsoluteEndPosition() {
    return 0;
  }

  public long getDuration() {
    return 0;
  }

  public List<AdBreak> getAdBreakList() {
    return Collections.emptyList();
  }

  public AdBreak getAdBreakAt(long absolutePlayheadPositionMs) {
    return null;
  }

  public Ad getAdAt(long absolutePlayheadPositionMs) {
    return null;
  }
}
