// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: whether a video is a
// live stream; plain: none is here.
package com.brightcove.ssai;

import com.brightcove.player.model.Video;

final class SSAILiveDetector {
  private SSAILiveDetector() {
  }

  static boolean isLive(Video video) {
    return false;
  }
}
