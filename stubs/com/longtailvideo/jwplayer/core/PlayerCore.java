// Stand-in for the JW Player Android SDK (not served here): its player core, as its lifecycle
// observer sees it: resumed, paused and destroyed with the lifecycle.
package com.longtailvideo.jwplayer.core;

public class PlayerCore {
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
