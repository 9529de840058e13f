// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: the ad UI over a video
// view; plain: it shows nothing.
package com.brightcove.ssai.ui;

import com.brightcove.player.view.BaseVideoView;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.ad.AdPodListener;
import com.brightcove.ssai.timeline.TimelineManager;

import java.util.List;

public class UIManager implements AdPodListener, AdOverlayConfigListener {
  public UIManager(BaseVideoView videoView, TimelineManager timelineManager) {
  }

  public void addAdMarkers(List<Long> adMarkerPositions) {
  }

  public void removeListeners() {
  }

  @Override
  public void onAdPodStarted(AdPod adPod) {
  }

  @Override
  public void onAdPodEnded(AdPod adPod) {
  }

  @Override
  public void onAdOverlayConfigChanged(AdOverlayConfig overlayConfig) {
  }
}
