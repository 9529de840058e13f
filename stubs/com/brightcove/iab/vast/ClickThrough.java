// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a <ClickThrough>;
// plain, nothing fills it.
package com.brightcove.iab.vast;

import java.net.URI;

public class ClickThrough {
  public String getId() {
    return null;
  }

  public String getText() {
    return null;
  }

  public URI getTextAsUri() {
    return null;
  }
}
