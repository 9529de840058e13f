/*
 * Builds JSON payloads for related-feed events and sends each through the player controls as
 * metadata named feedClick, feedShown, open, close or play. Each payload passes through
 * toPlayJson, which adds the feed URL as relatedFile when given and onclick set to play, then
 * turns the object into a string. A failed JSON put is printed and the event is still sent with
 * the fields set so far.
 */
package app.related;

import com.jwplayer.api.json.helper.PlaylistItemJsonHelper;
import com.jwplayer.api.json.helper.PlaylistItemJsonHelperProvider;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.PlayerControls;

public final class RelatedEventReporter {

    /**
     * Sink for all metadata; RelatedController also uses it directly.
     */
    public PlayerControls playerControls;

    public RelatedEventReporter(PlayerControls playerControls) {
        this.playerControls = playerControls;
    }

    /**
     * The guid parameter carries the feed URL and ends up as relatedFile; clickType is stored as
     * reason.
     */
    public final void reportFeedClick(String clickType, String relatedMode, String strip, int pageNo, List<PlaylistItem> items,
                        PlaylistItem item, boolean viewable, JSONObject feedData, String guid, String feedShownId) {
        JSONObject json = new JSONObject();
        PlaylistItemJsonHelper jsonHelper = PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance();
        try {
            json.put("mode", relatedMode);
            json.put("feedData", feedData);
            json.put("feedShownId", feedShownId);
            json.put("itemsShown", jsonHelper.toJsonArray(items));
            json.put("page", pageNo);
            json.put("reason", clickType);
            json.put("ui", strip);
            json.put("viewable", viewable);
            json.put("target", jsonHelper.toJson(item));
            // Index is one-based, e.g. the third shown item gives 3; an item not in the list gives
            // 0.
            json.put("index", items.indexOf(item) + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        playerControls.sendMetadata("feedClick", toPlayJson(json, guid));
    }


    public final void reportFeedShown(String clickType, String relatedMode, String strip, int pageNo, List<PlaylistItem> items,
                        boolean viewable, JSONObject feedData, String guid, String feedShownId, int offset) {
        JSONObject json = new JSONObject();
        PlaylistItemJsonHelper jsonHelper = PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance();
        try {
            json.put("mode", relatedMode);
            json.put("feedData", feedData);
            json.put("feedShownId", feedShownId);
            json.put("itemsShown", jsonHelper.toJsonArray(items));
            json.put("page", pageNo);
            json.put("reason", clickType);
            // The offset is sent under autoTimer.
            json.put("autoTimer", offset);
            json.put("ui", strip);
            json.put("viewable", viewable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        playerControls.sendMetadata("feedShown", toPlayJson(json, guid));
    }

    /**
     * Opening sends the feed URL, items, autoplay flag and feed data; closing sends only visible
     * and method, under the event name open or close.
     */
    public final void reportVisibility(String mode, List<PlaylistItem> items, JSONObject feedData, String url, boolean visible, boolean countDown) {
        String event = visible ? "open" : "close";
        JSONObject json = new JSONObject();
        try {
            json.put("visible", visible);
            json.put("method", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (visible) {
            PlaylistItemJsonHelper jsonHelper = PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance();
            try {
                json.put("feed", url);
                json.put("items", jsonHelper.toJsonArray(items));
                json.put("autoplay", countDown);
                json.put("feedData", feedData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        playerControls.sendMetadata(event, toPlayJson(json, url));
    }

    /**
     * Sends the chosen item with its position and the timer duration; auto and method are fixed
     * values.
     */
    public final void reportPlay(int duration, PlaylistItem targetItem, int position, JSONObject feedData, String url) {
        PlaylistItemJsonHelper jsonHelper = PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("item", jsonHelper.toJson(targetItem));
            json.put("feedData", feedData);
            json.put("auto", true);
            json.put("autoplaytimer", duration);
            json.put("position", position);
            json.put("method", "manual");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        playerControls.sendMetadata("play", toPlayJson(json, url));
    }


    /**
     * Adds fields to the given object itself and returns its string form; a null relatedFile is
     * left out.
     */
    public static String toPlayJson(JSONObject json, String relatedFile) {
        try {
            if (relatedFile != null) {
                json.put("relatedFile", relatedFile);
            }
            json.put("onclick", "play");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
