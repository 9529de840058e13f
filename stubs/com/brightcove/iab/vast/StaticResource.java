// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): a companion's
// <StaticResource>; plain, nothing fills it.
package com.brightcove.iab.vast;

import java.net.URI;

public class StaticResource {
  public URI getTextAsUri() {
    return null;
  }
}
