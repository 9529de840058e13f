// Stand-in for the JW Player Android SDK's internals (not served here): what makes and owns the
// ExoPlayer of the current media (the copy welvano.PlayerController is one).
package welvano;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.jwplayer.pub.api.media.captions.Caption;

import java.util.List;
import java.util.Map;

import listeners.MediaPlayerListener;

public interface MediaPlayerController {
    MediaPlayer createPlayer(String url, boolean playWhenReady, long startPositionMs, boolean notifyListeners, int type,
                             Map<String, String> requestHeaders, float playbackRate, List<Caption> captions,
                             boolean isPreloadingEnabled);

    String getCurrentUrl();

    MediaPlayer getMediaPlayer();

    void destroy(boolean resetPlaylist);

    void addMediaPlayerListener(MediaPlayerListener listener);

    void removeMediaPlayerListener(MediaPlayerListener listener);

    void setAnalyticsListener(AnalyticsListener listener);
}
