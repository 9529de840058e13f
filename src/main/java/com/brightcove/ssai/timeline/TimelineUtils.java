/*
 * Groups static void helpers that act on a Timeline, taking an AdPod to attach or the start and
 * duration of a playable window.
 */
package com.brightcove.ssai.timeline;

import com.brightcove.ssai.ad.AdPod;

public final class TimelineUtils {

    public static void attachAdPod(Timeline timeline, AdPod adPod) {
    }

    public static void resetTimeline(Timeline timeline) {
    }

    public static void updatePlayableWindow(Timeline timeline,
                                            long startOfCurrentWindow,
                                            long durationOfCurrentWindow) {
    }


}
