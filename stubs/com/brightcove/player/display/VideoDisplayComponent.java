// Stand-in for the Brightcove player SDK's video display; plain: no job runs the plugins that
// use it.
package com.brightcove.player.display;

import com.brightcove.player.metadata.TextInformationFrameListener;

public class VideoDisplayComponent {
  /**
   * This is always 0 here. The SDK reports the player's position.
   */
  public long getPlayerCurrentPosition() {
    return 0;
  }

  public void setTextInformationFrameListener(TextInformationFrameListener listener) {
  }
}
