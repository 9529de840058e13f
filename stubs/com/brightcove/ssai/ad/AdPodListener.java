// Stand-in for a part of the Brightcove SSAI plugin that its copy here lacks: told when the playhead
// enters and leaves an ad pod.
package com.brightcove.ssai.ad;

public interface AdPodListener {
  void onAdPodStarted(AdPod adPod);

  void onAdPodEnded(AdPod adPod);
}
