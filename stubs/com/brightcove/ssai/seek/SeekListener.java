// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: told when a seek starts
// and ends.
package com.brightcove.ssai.seek;

public interface SeekListener {
  void onSeekTo(long position);

  void onSeekEnd();
}
