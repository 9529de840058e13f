// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: told when the ad overlay
// settings change.
package com.brightcove.ssai.ui;

public interface AdOverlayConfigListener {
  void onAdOverlayConfigChanged(AdOverlayConfig overlayConfig);
}
