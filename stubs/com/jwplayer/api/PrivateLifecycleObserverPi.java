// Stand-in for the JW Player Android SDK's internals (not served here): the player's lifecycle
// observer (the copy's siblings in com/longtailvideo are the others); the stand-in observes
// nothing.
package com.jwplayer.api;

import androidx.lifecycle.Lifecycle;

public class PrivateLifecycleObserverPi {
    public PrivateLifecycleObserverPi(Lifecycle lifecycle, PlayerImpl player) {
    }
}
