// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a VMAP document's
// extensions; plain, nothing fills it.
package com.brightcove.iab.common;

import com.brightcove.iab.ssai.BrightcoveSSAI;
import com.brightcove.iab.ssai.ContentImpressions;
import com.brightcove.iab.ssai.TimedText;
import com.brightcove.iab.ssai.TimedTextURL;

import java.util.List;

public class Extensions {
  public BrightcoveSSAI getBrightcoveSSAI() {
    return null;
  }

  public List<TimedTextURL> getTimedTextURLList() {
    return null;
  }

  public List<TimedText> getTimedTextList() {
    return null;
  }

  public ContentImpressions getContentImpressions() {
    return null;
  }
}
