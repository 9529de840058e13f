// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: key focus between the ad
// overlay and the media controls; plain.
package com.brightcove.ssai.ui;

import android.view.View;

import com.brightcove.player.event.EventEmitter;

class SSAIMediaControllerKeyDispatcher {
  SSAIMediaControllerKeyDispatcher(View parentOverlay, EventEmitter eventEmitter) {
  }
}
