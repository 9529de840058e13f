// Stand-in for the JW Player Android SDK's internals (not served here): what hears an ExoPlayer's
// timeline change.
package listeners;

import com.google.android.exoplayer2.Timeline;

public interface TimelineListener {
    void onTimelineChanged(Timeline timeline, Object manifest);
}
