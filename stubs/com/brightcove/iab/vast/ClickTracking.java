// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a <ClickTracking>;
// plain, nothing fills it.
package com.brightcove.iab.vast;

public class ClickTracking {
  public String getText() {
    return null;
  }
}
