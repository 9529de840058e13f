// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a caption track of
// a VMAP's extensions; plain, nothing fills it.
package com.brightcove.iab.ssai;

public class TimedTextURL {
  public String getLanguageCode() {
    return null;
  }

  public String getUrl() {
    return null;
  }
}
