// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): an ad break's
// <AdSource>; plain, nothing fills it.
package com.brightcove.iab.vmap;

public class AdSource {
  public VASTData getVASTData() {
    return null;
  }

  public VASTAdData getVASTAdData() {
    return null;
  }
}
