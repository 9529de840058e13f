// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the media control bar
// during ads; plain: it changes nothing.
package com.brightcove.ssai.ui;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;

class ControlBarHandler implements AdOverlayConfigListener {
  ControlBarHandler(SSAIMediaControllerKeyDispatcher keyDispatcher, EventEmitter eventEmitter) {
  }

  void updateAdDurationCountdown(BaseVideoView videoView) {
  }

  void updateAdDurationCountdownMessage(long adRemainingDuration) {
  }

  void updateAdNumberCountdownMessage(int adNumber, int adCount) {
  }

  void onControlBarChange(boolean isAd, long duration, long position, boolean show) {
  }

  void removeListeners() {
  }

  @Override
  public void onAdOverlayConfigChanged(AdOverlayConfig overlayConfig) {
  }
}
