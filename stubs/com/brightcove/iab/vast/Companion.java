// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VAST <Companion>;
// plain, nothing fills it.
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.List;

public class Companion extends XppBase {
  public String getId() {
    return null;
  }

  public StaticResource getStaticResource() {
    return null;
  }

  public String getCompanionClickThrough() {
    return null;
  }

  public List<Tracking> getTrackingEvents() {
    return null;
  }
}
