// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VMAP <AdBreak>,
// positions in milliseconds; plain, nothing fills it but the resolved offset.
package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

public class AdBreak extends XppBase {
  public enum Type { LINEAR }

  private int timeOffsetAsPosition;

  public String getTimeOffset() {
    return null;
  }

  public int getTimeOffsetAsPosition() {
    return timeOffsetAsPosition;
  }

  public void setTimeOffsetAsPosition(int timeOffsetAsPosition) {
    this.timeOffsetAsPosition = timeOffsetAsPosition;
  }

  public int getDuration() {
    return 0;
  }

  public String getBreakType() {
    return null;
  }

  public Type getTypeAsEnum() {
    return null;
  }

  public AdSource getAdSource() {
    return null;
  }
}
