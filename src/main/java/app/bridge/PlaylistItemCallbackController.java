package app.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import org.json.JSONException;

/**
 * Exposes {@code onPlaylistItemCallbackInvoked(playlistItem, index)} through
 * {@link JavascriptInterface} on a WebView so the web layer can have the
 * upcoming playlist item modified, skipped or continued.
 *
 * <p>The interface is registered on the WebView via the given handler.
 */
public final class PlaylistItemCallbackController {

    /** JavaScript interface name. */
    private static final String CONTROLLER_NAME = "SDKPlaylistItemCallbackController";

    public VideoPlayerEvents.PlaylistItemCallbackListener playlistItemCallback;

    final com.jwplayer.api.json.helper.PlaylistItemJsonHelper serializer;

    public final PlayerControls controls;

    private final VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision decision = new VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision() {
        @Override
        public void modify(PlaylistItem playlistItem) {
            controls.modifyPlaylistItem(serializer.toJson(playlistItem).toString());
        }

        @Override
        public void skip() {
            controls.skipPlaylistItem();
        }

        @Override
        public void continuePlayback() {
            controls.modifyPlaylistItem(null);
        }
    };

    public PlaylistItemCallbackController(Handler mainHandler,
                                          WebView webView,
                                          PlayerControls controls,
                                          com.jwplayer.api.json.helper.PlaylistItemJsonHelper serializer) {
        this.controls = controls;
        this.serializer = serializer;
        mainHandler.post(() -> registerInterface(webView));
    }

    /** Registers this controller as a JS interface. */
    private void registerInterface(WebView webView) {
        webView.addJavascriptInterface(this, CONTROLLER_NAME);
    }

    @JavascriptInterface
    public void onPlaylistItemCallbackInvoked(String playlistItematJson, int number) {
        if (this.playlistItemCallback != null) {
            PlaylistItem playlistItem = null;
            try {
                playlistItem = this.serializer.parseJson(playlistItematJson);
            } catch (JSONException jSONException) {
                // Swallow any parsing errors as the variable is already set to null.
            }
            this.playlistItemCallback.onBeforeNextPlaylistItem(this.decision, playlistItem, number);
            return;
        }
        // Just continue playback if there is no set listener.
        this.controls.modifyPlaylistItem(null);
    }
}
