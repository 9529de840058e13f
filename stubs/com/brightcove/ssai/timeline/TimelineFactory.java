// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the timeline of an SSAI
// response; plain: the timeline kinds are absent too, so none is made.
package com.brightcove.ssai.timeline;

import com.brightcove.ssai.data.model.SSAIWrapper;

public final class TimelineFactory {
  private TimelineFactory() {
  }

  public static Timeline create(SSAIWrapper ssaiWrapper) {
    return null;
  }
}
