/*
 * Declares the callbacks through which the player script reports playback events to native code:
 * seeking, quality and audio-track lists, state changes, metadata, errors, playback rate, volume
 * and seekable range.
 */
package app.bridge;

import com.jwplayer.pub.api.errors.ExceptionKey;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import org.json.JSONArray;

public interface PlayerScriptBridge {
    void onStartTimers(String name);

    void onSeeking(String name);

    void onQualityLevels(String name, JSONArray args);

    void onStateChanged(String name, PlaybackState2 state);

    void onItemLoaded(String script);

    void onMetadata(String script, String arg);

    void onAudioTracks(String name, JSONArray array, int index);

    void onQualityChanged(String name, JSONArray array, int index);

    /**
     * An error is reported with an ExceptionKey, an index and a numeric error code, next to the
     * name.
     */
    void onError(String name, ExceptionKey key, int index, int errorCode);

    void onSeeked(String name, double value);

    void onPlaybackRateChanged(String name, float value);

    void onVisualQuality(String name, boolean isAuto, QualityLevel level, String sourceUrl);

    void onSeekableRangeChanged(String name, double start, double end);

    void onVolume(String name, float value);
}
