// Stand-in for the Brightcove player SDK's OnceUX ad segment: ad breaks played back to back.
package com.brightcove.player.onceux;

public interface OnceUxAdSegment {
  int getDuration();

  int getContentPosition();

  Object getAdWrappers();
}
