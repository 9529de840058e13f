// Stand-in for the JW Player Android SDK's internals (not served here): a player that can be
// released.
package com.jwplayer.core.ads;

public interface ReleasablePlayer {
    void release();
}
