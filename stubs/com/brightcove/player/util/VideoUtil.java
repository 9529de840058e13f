// Stand-in for the Brightcove player SDK's video helpers; plain: no job runs the plugins that use
// them.
package com.brightcove.player.util;

import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;

import java.util.Map;

public final class VideoUtil {
  private VideoUtil() {
  }

  public static void addCaptions(Video video, Map<String, String> captions) {
  }

  public static boolean isClosedCaptionsEnabled(BaseVideoView videoView) {
    // Always false here, whatever the view; the SDK reads the view's caption state.
    return false;
  }

  public static void toggleClosedCaptions(BaseVideoView videoView) {
  }

  public static void removeSidecarClosedCaptionSources(Video video) {
  }
}
