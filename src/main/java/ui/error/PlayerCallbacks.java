/*
 * Callback contract with no implementation here: play a video by id from a position, seek, and set
 * buffering, fullscreen, mute, position and stream quality (the last given as a ToolbarActivity
 * event).
 */
package ui.error;

import nz.co.valralor.vod.ui.base.ToolbarActivity;

public interface PlayerCallbacks {
    void playVideo(final String videoId, final int position, boolean requestFocus);

    void seekTo(int position);

    void setBuffering(boolean value);

    void setFullscreen(boolean fullscreen);

    void setMuted(boolean muted);

    void setPosition(int position);

    void setStreamQuality(ToolbarActivity.ToolbarEvent type);
}
