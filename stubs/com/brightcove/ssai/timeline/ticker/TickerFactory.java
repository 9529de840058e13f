// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the ticker that follows
// a video view's playhead (the copy's BrightcoveTicker).
package com.brightcove.ssai.timeline.ticker;

import com.brightcove.player.view.BaseVideoView;

public final class TickerFactory {
  private TickerFactory() {
  }

  public static Ticker createTicker(BaseVideoView videoView) {
    return new BrightcoveTicker(videoView.getVideoDisplay());
  }
}
