// Stand-in for the JW Player Android SDK's internals (not served here): what hears an ExoPlayer's
// playback speed change.
package listeners;

import com.google.android.exoplayer2.PlaybackParameters;

public interface PlaybackParametersListener {
    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
}
