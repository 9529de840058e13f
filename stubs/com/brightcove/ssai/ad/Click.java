// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: a click-through of an
// ad's creative; plain, nothing builds one here.
package com.brightcove.ssai.ad;

import java.net.URI;

public class Click {
  public String getId() {
    return null;
  }

  public URI getURI() {
    return null;
  }
}
