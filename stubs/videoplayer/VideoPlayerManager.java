// Stand-in for the JW Player Android SDK's internals (not served here): what makes the one player
// of media at a time, which ads play through.
package videoplayer;

import com.jwplayer.pub.api.media.captions.Caption;

import java.util.List;
import java.util.Map;

public interface VideoPlayerManager {
    VideoPlayer createPlayer(String url, boolean playWhenReady, long startPositionMs, boolean notifyListeners, int type,
                             Map<String, String> requestHeaders, float playbackRate, List<Caption> captions,
                             boolean isPreloadingEnabled);

    VideoPlayer getCurrentPlayer();

    void releasePlayer(boolean resetPlaylist);

    String getCurrentUrl();
}
