// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VAST <Tracking>
// beacon; plain, nothing fills it.
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

public class Tracking extends XppBase {
  public enum EventType { CREATIVE_VIEW, START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE, PROGRESS, SKIP }

  public EventType getEventAsEnum() {
    return null;
  }

  public String getText() {
    return null;
  }

  public int getOffsetAsPosition() {
    return -1;
  }
}
