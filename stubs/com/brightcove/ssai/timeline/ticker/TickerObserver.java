// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: told of each tick of the
// playhead, from the previous position to the current one.
package com.brightcove.ssai.timeline.ticker;

public interface TickerObserver {
  void onTick(long previousPosition, long currentPosition);
}
