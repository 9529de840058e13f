// Stand-in for the JW Player Android SDK's internals (not served here): where the listeners of an
// ExoPlayer's events are added (the copy PlayerEventRelay is one).
package welvano;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import listeners.CueListener;
import listeners.MetadataListener;
import listeners.PlaybackParametersListener;
import listeners.PlayerStateListener;
import listeners.TimelineListener;

public interface PlayerEventSource {
    void addPlayerStateListener(PlayerStateListener listener);

    void removePlayerStateListener(PlayerStateListener listener);

    void addAnalyticsListener(AnalyticsListener listener);

    void removeAnalyticsListener(AnalyticsListener listener);

    void addPlaybackParametersListener(PlaybackParametersListener listener);

    void removePlaybackParametersListener(PlaybackParametersListener listener);

    void addTimelineListener(TimelineListener listener);

    void removeTimelineListener(TimelineListener listener);

    void addCueListener(CueListener listener);

    void removeCueListener(CueListener listener);

    void setMetadataListener(MetadataListener listener);
}
