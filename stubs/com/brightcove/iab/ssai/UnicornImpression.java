// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a content impression;
// plain, nothing fills it.
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

public class UnicornImpression extends XppBase {
  public String getUrl() {
    return null;
  }

  public int getTimeAsInt() {
    return 0;
  }
}
