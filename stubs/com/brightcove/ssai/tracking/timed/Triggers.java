// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the tracking triggers of
// an event emitter, and the test whether a position was passed between two ticks.
package com.brightcove.ssai.tracking.timed;

import com.brightcove.player.event.EventEmitter;

public class Triggers {
  private Triggers() {
  }

  public static Triggers create(EventEmitter eventEmitter) {
    return new Triggers();
  }

  /** Whether value lies from start to end, both included. */
  public static boolean isValueInBetween(long value, long start, long end) {
    return value >= start && value <= end;
  }
}
