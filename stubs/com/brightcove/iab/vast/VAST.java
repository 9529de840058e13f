// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VAST document;
// plain, nothing fills it.
package com.brightcove.iab.vast;

import java.util.List;

public class VAST {
  public List<Ad> getAdList() {
    return null;
  }
}
