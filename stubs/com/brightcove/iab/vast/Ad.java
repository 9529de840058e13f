// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VAST <Ad>; plain,
// nothing fills it.
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

public class Ad extends XppBase {
  public enum Type { IN_LINE }

  public String getId() {
    return null;
  }

  public Type getType() {
    return null;
  }

  public InLine getInLine() {
    return null;
  }
}
