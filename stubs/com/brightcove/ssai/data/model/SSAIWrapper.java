// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: an SSAI response, the
// VMAP document and the video it describes.
package com.brightcove.ssai.data.model;

import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.model.Video;
import com.brightcove.ssai.timeline.Timeline;

public class SSAIWrapper {
  private final VMAP vmap;
  private final Video video;

  private SSAIWrapper(VMAP vmap, Video video) {
    this.vmap = vmap;
    this.video = video;
  }

  public static SSAIWrapper createWithStaticTimeline(VMAP vmap, Video video) {
    return new SSAIWrapper(vmap, video);
  }

  public Timeline.Type getTimelineType() {
    return Timeline.Type.STATIC;
  }

  public VMAP getVMAP() {
    return vmap;
  }

  public Video getVideo() {
    return video;
  }
}
