// Stand-in for the JW Player Android SDK (not served here): its update manager, as its lifecycle
// observer sees it: the one instance, dropped when the lifecycle ends.
package com.longtailvideo.jwplayer.core.update;

public class UpdateManager {
    public static UpdateManager instance;
}
