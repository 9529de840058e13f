// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): the SSAI extension
// with the stitched content's attributes; plain, nothing fills it.
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;

public class BrightcoveSSAI extends XppBase {
  protected String ttl;
  protected String contenturi;
  protected String contentlength;
  protected String payloadlength;
  protected String contextid;
  protected String contenttype;
  protected int contentlengthAsPosition;

  public BrightcoveSSAI(XmlPullParser xpp) {
    super(xpp);
  }

  public String getContenturi() {
    return contenturi;
  }

  public String getContentUri() {
    return contenturi;
  }

  public int getContentLength() {
    return 0;
  }

  public int getContentlengthAsPosition() {
    return contentlengthAsPosition;
  }
}
