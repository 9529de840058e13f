// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VAST <Linear>
// creative, positions in milliseconds; plain, nothing fills it.
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.List;

public class Linear extends XppBase {
  public int getDurationAsPosition() {
    return 0;
  }

  /** -1: the linear has no skip offset. */
  public int getSkipoffsetAsPosition() {
    return -1;
  }

  public List<Tracking> getTrackingEvents() {
    return null;
  }

  public VideoClicks getVideoClicks() {
    return null;
  }
}
