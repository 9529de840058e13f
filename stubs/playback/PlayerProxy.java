// Stand-in for the JW Player Android SDK's internals (not served here): the ExoPlayer of a stream
// as the ad stream player reads it: position and duration in ms, timeline and window.
package playback;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.MetadataOutput;

public interface PlayerProxy {
    void addListener(MetadataOutput listener);

    long getPosition();

    long getDuration();

    Timeline getTimeline();

    int getWindowIndex();

    void setPlaying(boolean playing);
}
