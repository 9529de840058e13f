// Stand-in for the JW Player Android SDK (not served here): its analytics component, as its
// lifecycle observer sees it: a tracker turned off when the lifecycle ends.
package com.longtailvideo.jwplayer.analytics;

public class AnalyticsComponent {
    public final Tracker tracker = new Tracker();

    public static class Tracker {
        public void disable() {
        }
    }
}
