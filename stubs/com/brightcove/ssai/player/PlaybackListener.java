// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: told of play, pause and
// completion with the playhead position.
package com.brightcove.ssai.player;

public interface PlaybackListener {
  void onComplete(long position);

  void onPlay(long position);

  void onPause(long position);
}
