// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): the base of its XML elements.
// Plain: no job runs the ad plugins, and nothing here reads XML, so parse() takes nothing in.
package com.brightcove.iab.impl;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XppBase {
  protected XmlPullParser xpp;

  protected XppBase() {
  }

  public XppBase(XmlPullParser xpp) {
    this.xpp = xpp;
  }

  public void parse() throws XmlPullParserException {
  }

  protected void processUnexpectedAttribute(String name) {
  }

  protected void finish(String elementName) {
  }
}
