// Stand-in for the Brightcove player SDK's catalog answer listener.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public interface VideoListener {
  void onVideo(Video video);

  /** error: the server's answer text, or what failed on the way. */
  void onError(String error);
}
