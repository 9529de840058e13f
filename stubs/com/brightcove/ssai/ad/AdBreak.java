// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: an ad break of an ad
// pod; plain, nothing builds one here.
package com.brightcove.ssai.ad;

import java.util.List;

public class AdBreak {
  public long getAbsoluteStartPosition() {
    return 0;
  }

  public long getAbsoluteEndPosition() {
    return 0;
  }

  public List<Ad> getAds() {
    return null;
  }

  public Ad getAdAt(long absolutePlayheadPositionMs) {
    return null;
  }
}
