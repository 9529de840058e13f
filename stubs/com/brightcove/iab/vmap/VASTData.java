// Stand-in for the Brightcove IAB VAST/VMAP model (not served here): the VAST document an
// ad source carries; plain, nothing fills it.
package com.brightcove.iab.vmap;

import com.brightcove.iab.vast.VAST;

public class VASTData {
  public VAST getVAST() {
    return null;
  }
}
