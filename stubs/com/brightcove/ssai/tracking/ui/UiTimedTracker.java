// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: a timed tracker tied to
// an event emitter's events; plain.
package com.brightcove.ssai.tracking.ui;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.ssai.tracking.timed.TimedTracker;

public class UiTimedTracker {
  private final TimedTracker timedTracker;

  private UiTimedTracker(TimedTracker timedTracker) {
    this.timedTracker = timedTracker;
  }

  public static UiTimedTracker create(EventEmitter eventEmitter, TimedTracker timedTracker) {
    return new UiTimedTracker(timedTracker);
  }

  public TimedTracker getTimedTracker() {
    return timedTracker;
  }

  public void removeListeners() {
  }
}
