// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: which skipped ad pods a
// seek plays first.
package com.brightcove.ssai.seek;

import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.Timeline;

import java.util.Queue;

interface AdSelectionStrategy {
  Queue<AdPod> selectAdPods(Timeline timeline, long currentPosition, long seekPosition);
}
