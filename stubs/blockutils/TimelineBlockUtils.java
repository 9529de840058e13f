// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the changes that a
// timeline block of fixed place and length ignores; plain.
package blockutils;

import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.block.TimelineBlock;

public final class TimelineBlockUtils {
  private TimelineBlockUtils() {
  }

  public static void updateAbsoluteOffset(TimelineBlock block, long absoluteOffsetMs) {
  }

  public static void updateDuration(TimelineBlock block, long durationMs) {
  }

  public static void updateRelativeOffset(TimelineBlock block, long relativeOffsetMs) {
  }

  public static void updateAdPod(TimelineBlock block, AdPod adPod) {
  }
}
