/*
 * Implements player commands by building one JavaScript statement per call and passing it to the
 * JsExecutor with both flags true; nothing is returned or checked. Most calls target methods on
 * playerInstance, while next, previous, skipPlaylistItem and modifyPlaylistItem call page-level
 * functions by name instead. Strings such as json and data are pasted in raw, so they must already
 * be valid JavaScript.
 */
package app.bridge;

import com.jwplayer.api.json.serializers.CueMarkerSerializer;
import com.jwplayer.pub.api.media.markers.CueMarker;

import java.util.List;

public class PlayerCommandsImpl implements PlayerControls {

    private final JsExecutor host;

    public PlayerCommandsImpl(JsExecutor jsExecutor) {
        this.host = jsExecutor;
    }

    @Override
    public final void loadPlaylistItem(String json) {
        // No escaping is done: json goes straight between the parentheses, e.g. {"file":"a.mp4"}
        // gives playerInstance.load({"file":"a.mp4"}).
        String command = "load(" + json + ")";
        host.execute(String.format("playerInstance.%s", new Object[]{command}), true, true);
    }

    @Override
    public final void modifyPlaylistItem(String json) {
        String command;
        if (json != null) {
            // json is passed to String.format as an argument, so a '%' inside it is kept as
            // is. A null json resolves the promise with no argument.
            command = String.format("resolvePromiseWithReplacement(%s)", new Object[]{json});
        } else {
            command = String.format("resolvePromise()", new Object[0]);
        }
        host.execute(command, true, true);
    }

    @Override
    public final void seek(double position) {
        // The double passes through Double.toString, so 10 becomes seek(10.0); and 12.5 becomes
        // seek(12.5);.
        host.execute(String.format("playerInstance.%s", new Object[]{String.format("seek(%s);", new Object[]{Double.valueOf(position)})}), true, true);
    }

    @Override
    public final void next() {
        host.execute(String.format("registerSDKPlaylistItemCallback()", new Object[0]), true, true);
    }

    @Override
    public final void previous() {
        host.execute(String.format("clearPlaylistItemCallback()", new Object[0]), true, true);
    }

    @Override
    public final void skipPlaylistItem() {
        host.execute(String.format("rejectPromise()", new Object[0]), true, true);
    }

    @Override
    public final void replay() {
        host.execute("playerInstance.trigger('relatedReady', {});", true, true);
    }

    @Override
    public final void setCueMarkers(List<CueMarker> list) {
        // The cue markers are serialized to a JSON array and embedded as the setCues argument; a
        // new serializer is created on each call.
        host.execute(String.format("playerInstance.%s", new Object[]{"setCues(" + new CueMarkerSerializer().toJsonArray(list).toString() + ");"}), true, true);
    }

    @Override
    public final void stop() {
        host.execute(String.format("playerInstance.%s", new Object[]{"stop();"}), true, true);
    }

    @Override
    public final void setVolume(float rate) {
        // The float is written with Float.toString, e.g. 1.5f gives
        // playerInstance.setPlaybackRate(1.5);.
        host.execute(String.format("playerInstance.%s", new Object[]{String.format("setPlaybackRate(%s);", new Object[]{Float.valueOf(rate)})}), true, true);
    }

    @Override
    public final void setFlag(String key, boolean value) {
        // The key is wrapped in single quotes and the boolean is written bare, e.g. ("mute", true)
        // gives playerInstance.set('mute', true);.
        host.execute(String.format("playerInstance.set('%s', %s);", new Object[]{key, Boolean.valueOf(value)}), true, true);
    }

    @Override
    public final void pause() {
        host.execute(String.format("playerInstance.%s", new Object[]{"pause(true);"}), true, true);
    }

    @Override
    public final void sendMetadata(String type, String data) {
        // type is single-quoted and data is inserted raw, so data must be a JavaScript expression
        // such as a JSON object.
        host.execute("playerInstance.plugins.related.trigger(\'" + type + "\'," + data + ");", true, true);
    }

    @Override
    public final void play() {
        host.execute(String.format("playerInstance.%s", new Object[]{"play(true);"}), true, true);
    }
}
