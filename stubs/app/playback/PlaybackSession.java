// Stand-in for the JW Player Android SDK's internals (not served here): the playback of the
// current item as the time ticker reads it: its timeline, whether it is live (with DVR) and the
// live position, and the player it belongs to.
package app.playback;

import com.jwplayer.pub.api.JWPlayer;

import app.media.PlaybackTimeline;

public class PlaybackSession {
    public PlaybackTimeline timeline;
    public boolean live;
    public boolean dvr;
    public long livePosition;
    public JWPlayer jwPlayer;
}
