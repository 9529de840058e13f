// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a linear's
// <VideoClicks>; plain, nothing fills it.
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.List;

public class VideoClicks extends XppBase {
  public ClickThrough getClickThrough() {
    return null;
  }

  public List<ClickTracking> getClickTrackingList() {
    return null;
  }
}
