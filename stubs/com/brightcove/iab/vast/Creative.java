// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VAST <Creative>;
// plain, nothing fills it.
package com.brightcove.iab.vast;

public class Creative {
  public enum Type { LINEAR, COMPANION_ADS }

  public Type getType() {
    return null;
  }

  public Linear getLinear() {
    return null;
  }

  public CompanionAds getCompanionAds() {
    return null;
  }
}
