// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VAST <Impression>;
// plain, nothing fills it.
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

public class Impression extends XppBase {
  public String getId() {
    return null;
  }

  public String getText() {
    return null;
  }
}
