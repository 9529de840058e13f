// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: drives a ticker from the
// player's events; plain: its observer does nothing.
package com.brightcove.ssai;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.ssai.timeline.ticker.Ticker;
import com.brightcove.ssai.timeline.ticker.TickerObserver;

class TickerEventHandler {
  TickerEventHandler(EventEmitter eventEmitter, Ticker ticker) {
  }

  TickerObserver getTickerEventObserver() {
    return (previousPosition, currentPosition) -> { };
  }
}
