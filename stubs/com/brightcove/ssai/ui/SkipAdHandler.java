// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the skip button of the ad
// overlay; plain: it shows nothing.
package com.brightcove.ssai.ui;

import android.view.View;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.ssai.ad.Ad;

class SkipAdHandler {
  SkipAdHandler(View parentOverlay, EventEmitter eventEmitter) {
  }

  void updateSkipButton(Ad ad, long playheadPosition) {
  }
}
