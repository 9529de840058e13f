// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): the content impressions
// of a VMAP's extensions; plain, nothing fills it.
package com.brightcove.iab.ssai;

import java.util.List;

public class ContentImpressions {
  public List<UnicornImpression> getImpressionList() {
    return null;
  }
}
