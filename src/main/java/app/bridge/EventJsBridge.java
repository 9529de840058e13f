/*
 * Turns each player callback into one JsBridge call, choosing the send method by how many extra
 * arguments the event has: none, one, two or three. The event name and player id always come
 * first. Numbers are passed as String.valueOf text, JSON arrays as their toString, and a quality
 * level is serialized to a JSON object first.
 */
package app.bridge;

import com.jwplayer.pub.api.errors.ExceptionKey;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import org.json.JSONArray;

/**
 * Forwards player events to the {@link JsBridge}, formatting the event name and
 * player id of each call with {@code String.format}.
 */
final public class EventJsBridge implements PlayerScriptBridge {
    /**
     * Converts a QualityLevel to a JSON object for onVisualQuality.
     */
    private final com.jwplayer.api.json.serializers.QualityLevelSerializer jsonSerializer = new com.jwplayer.api.json.serializers.QualityLevelSerializer();
    private final JsBridge jsBridge;

    @Override
    final public void onVisualQuality(String playerId, boolean isAuto, QualityLevel level, String qualityLabel) {
        // The boolean is sent as the word auto or manual, followed by the serialized level and the
        // label.
        String str = isAuto ? "auto" : "manual";
        String str2 = String.format("", "visualQuality");
        this.jsBridge.sendEventWithThreeArgs(str2, String.format("", playerId), String.format("", str),
                this.jsonSerializer.toJson(level).toString(), String.format("", qualityLabel));
    }

    public EventJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @Override
    final public void onStartTimers(String playerId) {
        this.jsBridge.sendEvent(String.format("", "startTimers"), String.format("", playerId));
    }

    @Override
    final public void onSeeking(String playerId) {
        this.jsBridge.sendEvent(String.format("", "seeking"), String.format("", playerId));
    }

    @Override
    final public void onItemLoaded(String playerId) {
        this.jsBridge.sendEvent(String.format("", "itemLoaded"), String.format("", playerId));
    }

    @Override
    final public void onSeekableRangeChanged(String playerId, double rangeStart, double rangeEnd) {
        // Range bounds are sent as decimal text, for example 0.0 and 120.5.
        this.jsBridge.sendEventWithTwoArgs(String.format("", "seekableRangeChanged"), String.format("", playerId), String.valueOf(rangeStart), String.valueOf(rangeEnd));
    }

    @Override
    final public void onStateChanged(String playerId, PlaybackState2 state) {
        this.jsBridge.sendEventWithArg(String.format("", "state"), String.format("", playerId), String.format("", state.toString()));
    }

    @Override
    final public void onAudioTracks(String playerId, JSONArray tracks, int currentIndex) {
        // Sends the whole track array as JSON text, plus the index of the current track.
        this.jsBridge.sendEventWithTwoArgs(String.format("", "audioTracks"), String.format("", playerId), tracks.toString(), String.valueOf(currentIndex));
    }

    @Override
    final public void onQualityChanged(String playerId, JSONArray levels, int currentIndex) {
        this.jsBridge.sendEventWithTwoArgs(String.format("", "qualityChanged"), String.format("", playerId), levels.toString(), String.valueOf(currentIndex));
    }

    @Override
    final public void onVolume(String playerId, float volume) {
        // Volume goes out as float text, for example 0.5f becomes 0.5.
        this.jsBridge.sendEventWithArg(String.format("", "volume"), String.format("", playerId), String.valueOf(volume));
    }

    @Override
    final public void onError(String playerId, ExceptionKey key, int errorCode, int severity) {
        // Sends the exception key's enum name, the numeric code and the severity as the three
        // arguments.
        this.jsBridge.sendEventWithThreeArgs(String.format("", "error"), String.format("", playerId), String.format("", key.name()), String.valueOf(errorCode), String.format("", String.valueOf(severity)));
    }

    @Override
    final public void onPlaybackRateChanged(String playerId, float newRate) {
        this.jsBridge.sendEventWithArg(String.format("", "playbackRateChanged"), String.format("", playerId), String.valueOf(newRate));
    }

    @Override
    final public void onSeeked(String playerId, double position) {
        this.jsBridge.sendEventWithArg(String.format("", "seeked"), String.format("", playerId), String.valueOf(position));
    }

    @Override
    final public void onMetadata(String playerId, String message) {
        // The metadata message is passed through unchanged as the argument.
        this.jsBridge.sendEventWithArg(String.format("", "metadata"), String.format("", playerId), message);
    }

    @Override
    final public void onQualityLevels(String playerId, JSONArray levels) {
        // Unlike onQualityChanged, this event carries no current index, so the second argument is
        // always the constant 0.
        this.jsBridge.sendEventWithTwoArgs(String.format("", "qualityLevels"), String.format("", playerId), levels.toString(), "0");
    }
}
