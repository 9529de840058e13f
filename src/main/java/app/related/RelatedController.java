/*
 * Tracks playback through playlist events and loads one related feed per playlist, either RSS XML
 * parsed by a SAX handler or JSON read from its playlist array. Each item event records the item
 * as played and announces the next playlist item to listeners. On the last item it switches to
 * discovery mode, showing the feed at once if it has loaded or marking discovery as pending for
 * onFeedLoaded. Discovery drops played items, picks the first remaining one as next and sends the
 * list as metadata. setup must run first to subscribe to events, onPlaylist resets the
 * per-playlist flags and onError unsubscribes.
 */
package app.related;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jwplayer.core.setup.events.SetupEvents;
import com.jwplayer.api.json.helper.PlaylistItemJsonHelper;
import com.jwplayer.api.json.helper.PlaylistItemJsonHelperProvider;
import com.jwplayer.pub.api.configuration.RelatedConfig;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import relatedevents.ItemChangeEvent;
import relatedevents.ItemListChangeEvent;

import app.events.ControlState;
import events.ErrorEvents;

import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEventType;

import logging.ErrorLogger;

public final class RelatedController implements VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlaylistListener {
    /**
     * setup dereferences its playerControls, so it must not be null when setup runs.
     */
    public RelatedEventReporter reporter;
    /**
     * Current related list, replaced by filtered lists in onFeedLoaded and showDiscovery and read
     * by reportVisibility.
     */
    public List<PlaylistItem> relatedItems = new ArrayList<>();
    /**
     * Notified of next-item and list changes; only FeedListener entries also receive onFeedReady.
     */
    public final List<RelatedItemListener> listeners;
    /**
     * Item announced as next: the following playlist entry, or in discovery the first unplayed
     * feed item.
     */
    public PlaylistItem nextItem;
    /**
     * Either "playlist" or "discovery"; sent with every feed shown and click report.
     */
    public String mode;
    public RelatedConfig relatedConfig;
    /**
     * Twelve-character id made by reportFeedShown and cleared when the feed is hidden, tying click
     * reports to the latest showing.
     */
    public String feedShownId = "";
    /**
     * URL of the feed last requested, after any protocol-relative fix; starts as the configured
     * file.
     */
    public String feedUrl;

    /**
     * Raw JSON response, or for XML feeds the parsed items wrapped under feed_data; attached to
     * the reports.
     */
    public JSONObject feedData;
    private final Context context;
    private final ErrorEvents errorEvents;
    private final ControlState playlistEvents;
    private String configFile;
    /**
     * Reason from the last reportFeedShown, reused by reportFeedClick.
     */
    private String reason;
    private ErrorLogger errorLogger;
    /**
     * Playlist from the last playlist event; onPlaylistItem reads its size, so a playlist event
     * must arrive before item events.
     */
    private List<PlaylistItem> playlist;
    /**
     * Set when the last item starts before the feed has loaded, so onFeedLoaded shows discovery
     * instead of only publishing the list.
     */
    private boolean pendingDiscovery = false;
    /**
     * Limits feed requests to one per playlist; only onPlaylist clears it.
     */
    private boolean feedRequested = false;
    private boolean feedLoaded = false;
    /**
     * Media ids, or file URLs for items without one, of items played; filterPlayed checks against
     * it.
     */
    private final Set<String> playedIds = new HashSet();
    private SetupEvents coreSetup;

    /**
     * Starts in playlist mode with no listeners; no events arrive until setup subscribes.
     */
    public RelatedController(Context context, ErrorEvents errorEvents, ControlState playlistEvents, ErrorLogger errorLogger,
                             RelatedEventReporter relatedEventReporter, SetupEvents coreSetupInterface) {
        this.context = context;
        this.errorEvents = errorEvents;
        this.playlistEvents = playlistEvents;
        this.errorLogger = errorLogger;
        reporter = relatedEventReporter;
        listeners = new ArrayList();
        mode = "playlist";
        coreSetup = coreSetupInterface;
    }

    /**
     * Stores the config and makes its file both the fallback feed and the initial feed URL, then
     * subscribes to error, playlist and item events.
     */
    public final void setup(RelatedConfig relatedConfig) {
        reporter.playerControls.replay();
        this.relatedConfig = relatedConfig;
        configFile = relatedConfig.getFile();
        feedUrl = configFile;
        // Removing each listener before adding it keeps repeated setup calls from registering this
        // controller twice for the same event.
        errorEvents.removeListener(PlaybackEventType.ERROR, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        errorEvents.addListener(PlaybackEventType.ERROR, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        pendingDiscovery = false;
    }

    /**
     * Any playback error unsubscribes from all three event types, so item tracking and feed
     * loading stop until setup runs again.
     */
    @Override
    public final void onError(ErrorEvent errorEvent) {
        errorEvents.removeListener(PlaybackEventType.ERROR, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
    }


    /**
     * Uses the reason from the last reportFeedShown and the current feedShownId, so a click is
     * linked to the latest showing.
     */
    public final void reportFeedClick(String ui, int pageNo, List<PlaylistItem> items, PlaylistItem clickedItem, boolean viewable) {
        reporter.reportFeedClick(reason, mode, ui, pageNo, items, clickedItem, viewable, feedData, feedUrl, feedShownId);
    }

    /**
     * A new playlist clears all three flags, so its first item triggers a new feed request and any
     * pending discovery is dropped.
     */
    @Override
    public final void onPlaylist(PlaylistEvent playlistEvent) {
        playlist = playlistEvent.getPlaylist();
        feedRequested = false;
        feedLoaded = false;
        pendingDiscovery = false;
    }

    public final void reportFeedShown(String reason, String ui, int pageNo, List<PlaylistItem> items,
                        boolean viewable, int offset) {
        this.reason = reason;
        // A random UUID without dashes gives 32 hex digits and the first 12 become the id, e.g.
        // 123e4567-e89b-12d3-... gives 123e4567e89b.
        feedShownId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 12);
        reporter.reportFeedShown(this.reason, mode, ui, pageNo, items, viewable, feedData, feedUrl, feedShownId, offset);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Played items are keyed by media id, falling back to the file URL when there is none, the
        // same rule filterPlayed uses.
        if (playlistItemEvent.getPlaylistItem().getMediaId() != null) {
            playedIds.add(playlistItemEvent.getPlaylistItem().getMediaId());
        } else {
            playedIds.add(playlistItemEvent.getPlaylistItem().getFile());
        }
        // Nothing further happens unless the item carries its own recommendations feed or setup
        // has supplied a config.
        if (playlistItemEvent.getPlaylistItem().mRecommendations != null
                || relatedConfig != null) {
            // The item's own recommendations URL takes precedence over the configured file.
            String feed = playlistItemEvent.getPlaylistItem().mRecommendations;
            if (feed == null) {
                feed = relatedConfig.getFile();
            }
            int size = playlist.size();
            // On the last item, discovery starts now if the feed was already loaded, otherwise
            // it waits for the feed to load.
            if (playlistItemEvent.getIndex() == size - 1) {
                if (feedLoaded) {
                    showDiscovery(relatedItems);
                } else {
                    pendingDiscovery = true;
                }
            } else {
                try {
                    // Away from the last item the next playlist entry is announced in playlist
                    // mode; an exception here, including one thrown by a listener, ends the
                    // announcement without stopping the feed request below.
                    nextItem = playlist.get(playlistItemEvent.getIndex() + 1);
                    mode = "playlist";
                    ItemChangeEvent itemChangeEvent = new ItemChangeEvent(nextItem, mode);
                    for (RelatedItemListener listener : listeners) {
                        listener.onItemChanged(itemChangeEvent);
                    }
                } catch (Exception e) {
                    // the next playlist item could not be announced
                }
            }
            // Only the first item of a playlist to reach here requests a feed, because
            // feedRequested is set before sending and cleared only by onPlaylist, even when the
            // request fails.
            if (!feedRequested) {
                // A missing or empty feed falls back to the stored config file; if that is also
                // missing, a warning is logged and no request is made.
                if (feed == null || feed.isEmpty()) {
                    feed = configFile;
                    if (feed == null || feed.isEmpty()) {
                        errorLogger.reportWarning("Related file URI unavailable");
                        return;
                    }
                }
                if (feed.startsWith("//")) {
                    feed = "https:" + feed;
                }
                String url = feed;
                feedUrl = url;
                feedRequested = true;
                // A new queue serves only this request and is stopped from its callbacks once the
                // request is handled.
                RequestQueue newRequestQueue = Volley.newRequestQueue(context);
                // XML-looking URLs are fetched as text with GET (method 0) and parsed as RSS; all
                // other URLs are fetched as JSON.
                if (FeedUrls.isXmlUrl(feed)) {
                    newRequestQueue.add(new StringRequest(0, url,
                            response -> {
                                try {
                                    if (response != null && !response.isEmpty()) {
                                        XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                                        // External entities are turned off so the parser does not
                                        // load outside resources named in the feed.
                                        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                        RssFeedParser rssFeedParser = new RssFeedParser();
                                        xmlReader.setContentHandler(rssFeedParser);
                                        InputSource inputSource = new InputSource(new StringReader(response));
                                        inputSource.setEncoding("UTF-8");
                                        xmlReader.parse(inputSource);
                                        // The handler creates its list on the first start tag, so
                                        // a parsed document yields a list, possibly empty.
                                        List<PlaylistItem> playlistItems = rssFeedParser.items;
                                        PlaylistItemJsonHelper jsonHelper = PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance();
                                        try {
                                            // XML feeds have no JSON body, so feedData is built
                                            // from the parsed items under feed_data for the
                                            // reports.
                                            feedData = new JSONObject().put("feed_data", jsonHelper.toJsonArray(playlistItems));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        onFeedLoaded(playlistItems);
                                        return;
                                    }
                                    // Null or empty text is reported as an empty playlist, while
                                    // parse failures get their own code.
                                    errorLogger.reportError("Error code: 302602 Related playlist returned is empty", 302602);
                                } catch (ParserConfigurationException | SAXException | IOException e) {
                                    errorLogger.reportError("Error code: 302601 Related Feed XML Parsing Error", 302601);
                                } finally {
                                    newRequestQueue.stop();
                                }
                            },
                            error -> {
                                // A "Bad URL" message with a runtime cause means a malformed URL;
                                // otherwise 4xx and 5xx statuses and timeouts each get a code, and
                                // any other failure is not reported.
                                if (error.getCause() instanceof RuntimeException
                                        && error.getMessage() != null
                                        && error.getMessage().contains("Bad URL")) {
                                    errorLogger.reportError("Error code: 302003 Related malformed URL", 302003);
                                } else {
                                    if (error.networkResponse != null) {
                                        if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode <= 499) {
                                            errorLogger.reportError("Error code: 302400 Related Feed NetworkError", 302400);
                                        }
                                        if (error.networkResponse.statusCode >= 500 && error.networkResponse.statusCode <= 599) {
                                            errorLogger.reportError("Error code: 302599 Related Feed NetworkError", 302599);
                                        }
                                    }
                                    if (error instanceof TimeoutError) {
                                        errorLogger.reportError("Error code: 302001 Related Feed NetworkError", 302001);
                                    }
                                }
                                newRequestQueue.stop();
                            }));
                    // Returning here keeps the JSON request below from also being sent.
                    return;
                }
                newRequestQueue.add(new JsonObjectRequest(0, url, null,
                        response -> {
                            if (response != null) {
                                // JSON feeds keep the whole response as feedData and expect their
                                // items in its playlist array; a missing or malformed array is
                                // reported as 302611.
                                feedData = response;
                                PlaylistItemJsonHelper jsonHelper = PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance();
                                try {
                                    List<PlaylistItem> listFromJson = jsonHelper.listFromJson(feedData.getJSONArray("playlist"));
                                    onFeedLoaded(listFromJson);
                                } catch (JSONException e) {
                                    errorLogger.reportError("Error code: 302611 Related Feed JSON Parsing Error", 302611);
                                } finally {
                                    // Stopping in finally covers both outcomes once a non-null
                                    // response arrives.
                                    newRequestQueue.stop();
                                }
                            }
                        },
                        error -> {
                            // Same error classification as the XML handler above.
                            if (error.getCause() instanceof RuntimeException
                                    && error.getMessage() != null
                                    && error.getMessage().contains("Bad URL")) {
                                errorLogger.reportError("Error code: 302003 Related malformed URL", 302003);
                            } else {
                                if (error.networkResponse != null) {
                                    if (error.networkResponse.statusCode >= 400 && error.networkResponse.statusCode <= 499) {
                                        errorLogger.reportError("Error code: 302400 Related Feed NetworkError", 302400);
                                    }
                                    if (error.networkResponse.statusCode >= 500 && error.networkResponse.statusCode <= 599) {
                                        errorLogger.reportError("Error code: 302599 Related Feed NetworkError", 302599);
                                    }
                                }
                                if (error instanceof TimeoutError) {
                                    errorLogger.reportError("Error code: 302001 Related Feed NetworkError", 302001);
                                }
                            }
                            newRequestQueue.stop();
                        }));
            }
        }
    }

    /**
     * Marks the feed loaded so a later last item shows discovery at once. If the last item is
     * already waiting, discovery shows these items now; otherwise they are filtered into
     * relatedItems and only FeedListener listeners get onFeedReady.
     */
    private void onFeedLoaded(List<PlaylistItem> items) {
        feedLoaded = true;
        if (pendingDiscovery) {
            pendingDiscovery = false;
            showDiscovery(items);
            return;
        }
        if (relatedItems != null) {
            relatedItems.clear();
        }
        relatedItems.addAll(items);
        relatedItems = filterPlayed(items);
        ItemListChangeEvent listChangeEvent = new ItemListChangeEvent(relatedItems);
        for (RelatedItemListener listener : listeners) {
            if (listener instanceof FeedListener) {
                ((FeedListener) listener).onFeedReady(listChangeEvent);
            }
        }
    }

    /**
     * Takes the first unplayed item as next in discovery mode, sends the list and feed data as
     * playlist metadata, then tells each listener of the new list before the new item. A null or
     * empty result is reported as an empty playlist.
     */
    public final void showDiscovery(List<PlaylistItem> list) {
        relatedItems = filterPlayed(list);
        if (relatedItems != null && relatedItems.size() > 0) {
            nextItem = relatedItems.get(0);
            mode = "discovery";
            ItemChangeEvent itemChangeEvent = new ItemChangeEvent(nextItem, mode);
            ItemListChangeEvent listChangeEvent = new ItemListChangeEvent(relatedItems);
            RelatedEventReporter relatedEventReporter = reporter;
            List<PlaylistItem> items = relatedItems;
            JSONObject data = feedData;
            JSONObject playlistJson = new JSONObject();
            PlaylistItemJsonHelper jsonHelper = PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance();
            try {
                playlistJson.put("playlist", jsonHelper.toJsonArray(items));
                playlistJson.put("feedData", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null file makes toPlayJson add only onclick, with no relatedFile.
            relatedEventReporter.playerControls.sendMetadata("playlist", RelatedEventReporter.toPlayJson(playlistJson, null));
            for (RelatedItemListener listener : listeners) {
                listener.onListChanged(listChangeEvent);
                listener.onItemChanged(itemChangeEvent);
            }
            return;
        }
        errorLogger.reportError("Error code: 302602 Related playlist returned is empty", 302602);
    }

    /**
     * Hiding clears feedShownId, so later clicks carry an empty id until the next reportFeedShown.
     * The autoplay flag is true only when a config exists and its onComplete is "autoplay".
     */
    public final void reportVisibility(boolean visible, String method) {
        if (!visible) {
            feedShownId = "";
        }
        reporter.reportVisibility(method, relatedItems, feedData, feedUrl, visible, relatedConfig != null && relatedConfig.getOnComplete().equals("autoplay"));
    }

    /** Drops items that were already played; if nothing is left, forgets the played items and keeps the full list. */
    private List<PlaylistItem> filterPlayed(List<PlaylistItem> list) {
        // With no played ids the same list object is returned unchanged.
        if (list == null || playedIds.isEmpty()) {
            return list;
        }
        List<PlaylistItem> unplayed = new ArrayList();
        for (PlaylistItem playlistItem : list) {
            // An item counts as played when its media id is in the set or, lacking a media id, its
            // file is; e.g. with played {a}, items a, b and a file-only item c give b and c.
            if ((playlistItem.getMediaId() == null || playedIds.contains(playlistItem.getMediaId())) && (playlistItem.getMediaId() != null || playedIds.contains(playlistItem.getFile()))) {
            } else {
                unplayed.add(playlistItem);
            }
        }
        if (!unplayed.isEmpty()) {
            return unplayed;
        }
        // When every item was already played, the history is cleared so the full list is offered
        // again and later filtering starts fresh.
        playedIds.clear();
        return list;
    }

    /**
     * Receives next-item changes in both modes and list changes when discovery shows.
     */
    public interface RelatedItemListener {
        void onItemChanged(ItemChangeEvent itemChangeEvent);

        void onListChanged(ItemListChangeEvent itemListChangeEvent);
    }

    /**
     * Also receives the filtered feed list when it loads without a pending discovery.
     */
    public interface FeedListener extends RelatedItemListener {
        void onFeedReady(ItemListChangeEvent itemListChangeEvent);
    }
}
