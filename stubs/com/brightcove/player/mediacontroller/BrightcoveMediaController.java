// Stand-in for the Brightcove player SDK's media controls; plain: no job runs the plugins that
// use it.
package com.brightcove.player.mediacontroller;

import android.content.Context;

public class BrightcoveMediaController {
  public boolean isTvMode;

  public static boolean checkTvMode(Context context) {
    // This is always false here. The SDK checks whether the device is a TV.
    return false;
  }

  public boolean isShowing() {
    return false;
  }
}
