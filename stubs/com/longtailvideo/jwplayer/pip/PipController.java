// Stand-in for the JW Player Android SDK (not served here): its picture-in-picture controller, as
// its lifecycle observer sees it: whether the activity is paused.
package com.longtailvideo.jwplayer.pip;

public class PipController {
    public boolean isPaused;
}
