// Stand-in for the Brightcove player SDK's playback controller; plain: no job runs the plugins
// that use it.
package com.brightcove.player.controller;

import com.brightcove.player.event.EventEmitter;

public class VideoPlaybackController {
  public EventEmitter getEventEmitter() {
    // This gives null here. The SDK's controller returns its event emitter.
    return null;
  }

  public boolean isAdsDisabled() {
    return false;
  }
}
