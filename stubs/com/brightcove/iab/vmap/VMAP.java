// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VMAP document. Plain:
// nothing parses the text, so a document has no extensions and no ad breaks.
package com.brightcove.iab.vmap;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;

import java.util.Collections;
import java.util.List;

public class VMAP extends XppBase {
  public VMAP(String xml) {
  }

  public Extensions getExtensions() {
    return null;
  }

  public List<AdBreak> getAdBreakList() {
    return Collections.emptyList();
  }
}
