// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: SSAI for live streams;
// plain: no live video is detected here (SSAILiveDetector), so nothing makes one.
package com.brightcove.ssai.live;

import android.util.Pair;

import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.ssai.data.model.SSAIWrapper;
import com.brightcove.ssai.data.source.SSAICallback;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.tracking.timed.TimedTracker;
import com.brightcove.ssai.ui.AdOverlayConfigListener;

public class LiveVideoOrchestrator {
  public LiveVideoOrchestrator(BaseVideoView videoView, Video video, SSAICallback<Pair<SSAIWrapper, Timeline>> callback) {
  }

  public void addAdOverlayConfigListener(AdOverlayConfigListener listener) {
  }

  public void addTrackingConfigListener(TimedTracker tracker) {
  }

  public void removeAllAdOverlayConfigListeners() {
  }

  public void removeAllTrackingConfigListeners() {
  }

  public void removeListeners() {
  }
}
