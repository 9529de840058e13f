/*
 * Chooses which ad pod must play when a seek passes over ads. It collects every pod whose start
 * lies between the two positions and keeps only the last, so even a long seek plays at most one
 * pod.
 */
package com.brightcove.ssai.seek;

import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.timeline.Timeline;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Queue;

class LastAdSeekStrategy implements AdSelectionStrategy {

    private Deque<AdPod> findSkippedAdPods(Timeline timeline, long startPosition,
                                           long endPosition) {
        Deque<AdPod> skippedAdPods = new ArrayDeque<>();
        long contentLength = timeline.getTotalLength();
        // Both positions must lie in zero to total length; out-of-range or equal positions yield
        // an empty result.
        boolean positionsValid = (startPosition >= 0 && startPosition <= contentLength) &&
                (endPosition >= 0 && endPosition <= contentLength);

        if (positionsValid && startPosition != endPosition) {
            // Ensure positions are ordered ascending
            if (startPosition > endPosition) {
                long tempStartPosition = startPosition;
                startPosition = endPosition;
                endPosition = tempStartPosition;
            }

            for (AdPod adPod : timeline.getAdPods()) {
                long adPosition = adPod.getAbsoluteStartPosition();
                // Both bounds are inclusive, so a pod starting exactly at the seek target counts
                // as skipped.
                if (adPosition >= startPosition && adPosition <= endPosition) {
                    skippedAdPods.add(adPod);
                }
            }
        }
        return skippedAdPods;
    }

    @Override
    public Queue<AdPod> selectAdPods(Timeline timeline, long currentPosition,
                                     long seekPosition) {
        Deque<AdPod> adPodQueue = findSkippedAdPods(timeline, currentPosition, seekPosition);
        Deque<AdPod> adPodsToPlay = new ArrayDeque<>();

        if (!adPodQueue.isEmpty()) {
            // The last pod in getAdPods order wins; for example, pods at 10000 and 40000 with a
            // seek from 5000 to 50000 both match, and only the 40000 pod is returned.
            adPodsToPlay.add(adPodQueue.getLast());
        }
        return adPodsToPlay;
    }
}
