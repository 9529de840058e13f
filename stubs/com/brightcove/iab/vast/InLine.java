// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VAST <InLine> ad;
// plain, nothing fills it.
package com.brightcove.iab.vast;

import java.util.List;

public class InLine {
  public String getAdTitle() {
    return null;
  }

  public List<Impression> getImpressionList() {
    return null;
  }

  public List<Creative> getCreatives() {
    return null;
  }
}
