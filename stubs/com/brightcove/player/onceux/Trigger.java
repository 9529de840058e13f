// Stand-in for the Brightcove player SDK's OnceUX trigger: what fires at a stitched position.
package com.brightcove.player.onceux;

import com.brightcove.iab.impl.XppBase;

public interface Trigger {
  TriggerType getType();

  int getStitchedPosition();

  XppBase getBinding();
}
