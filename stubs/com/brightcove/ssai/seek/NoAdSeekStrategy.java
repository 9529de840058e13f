// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: a seek that plays no
// skipped ad pod.
package com.brightcove.ssai.seek;

import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.Timeline;

import java.util.ArrayDeque;
import java.util.Queue;

class NoAdSeekStrategy implements AdSelectionStrategy {
  @Override
  public Queue<AdPod> selectAdPods(Timeline timeline, long currentPosition, long seekPosition) {
    return new ArrayDeque<>();
  }
}
