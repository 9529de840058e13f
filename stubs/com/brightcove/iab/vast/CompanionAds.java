// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VAST <CompanionAds>;
// plain, nothing fills it.
package com.brightcove.iab.vast;

import java.util.List;

public class CompanionAds {
  public List<Companion> getCompanionList() {
    return null;
  }
}
