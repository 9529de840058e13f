// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the clicks of an ad's
// creative; plain, nothing builds them here.
package com.brightcove.ssai.ad;

public class CreativeClicks {
  public Click getClickThrough() {
    return null;
  }
}
