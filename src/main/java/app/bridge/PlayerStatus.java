/*
 * Minimal read of playback state, plus a mutable muted flag.
 */
package app.bridge;

import com.jwplayer.pub.api.PlayerState;

public interface PlayerStatus {
    PlayerState getState();

    void setMuted(boolean muted);

    boolean isMuted();
}
