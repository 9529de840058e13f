/*
 * Holds the state behind the playlist and related-content overlay: the playlist, the related
 * feed's items, the current index, a discovery-mode flag that is set when the feed delivers a
 * list, the next-up texts and an autoplay countdown. Player events arrive through the buses
 * registered in subscribe, and the feed calls back through the listener methods. When an item
 * completes in discovery mode, the related config decides whether a countdown runs before the
 * first related item plays, and whether the overlay appears. Showing the UI layer pauses the
 * player, and hiding it resumes playback only if the player was playing when it was shown.
 */
package com.jwplayer.ui.controls;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.RelatedConfig;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.viewmodels.PlaylistViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.PlayerController;
import app.bridge.PlayerStatus;
import app.related.RelatedController;
import app.related.RelatedEventReporter;

import com.jwplayer.api.json.helper.PlaylistItemJsonHelper;
import com.jwplayer.api.json.helper.PlaylistItemJsonHelperProvider;
import com.jwplayer.ui.OverlayView;
import com.jwplayer.ui.OverlayViewHelper;
import com.jwplayer.ui.ads.AdStateModel;

import welvano.PlayerEventBus;

import relatedevents.ItemChangeEvent;
import relatedevents.ItemListChangeEvent;

import ui.UiApiConfig;

import eventbus.CastState;
import events.CastingState;
import app.events.ControlState;
import events.ErrorEvents;
import eventbus.LayoutModel;

import eventtypes.FullscreenEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEventType;
import eventtypes.ViewableEventType;

public final class PlaylistViewModelImpl extends BaseMenuViewModel implements VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnViewableListener, PlaylistViewModel, RelatedController.FeedListener {

    /**
     * Index stored when the config has no playlist.
     */
    private final int unsetIndex = -1;
    private final int firstIndex = 1;

    private UiApiConfig textProvider;
    private AdStateModel relatedController;
    private ControlState playlistEvents;
    private CastingState viewabilityEvents;
    private ErrorEvents completeEvents;
    private CastState fullscreenEvents;
    private PlayerController player;
    private PlayerEventBus eventBus;
    private PlayerStatus playerStateSource;
    /**
     * Player state captured when the layer is shown. subscribe sets it to IDLE, so hiding the
     * layer before any show never starts playback.
     */
    private PlayerState playerState;
    private List<OverlayView> overlayViews;

    private String nextUpDefaultText;
    private String countdownFormat;
    private int pageIndex = 0;
    /**
     * Seconds left in the running countdown, decremented by countdownTask; autoplayTimer keeps the
     * configured length.
     */
    private int countdownSeconds = 0;
    private boolean viewable = false;
    /**
     * Null until a discovery-mode completion sets it from the related config's onComplete value;
     * while it is null, setUiLayerVisibility shows or hides the overlay views together with the
     * layer.
     */
    private Boolean autoplayEnabled = null;
    private List<PlaylistItem> pageItems = new ArrayList<>();
    private MutableLiveData<List<PlaylistItem>> playlist = new MutableLiveData<>();
    private MutableLiveData<List<PlaylistItem>> relatedPlaylist = new MutableLiveData<>();
    private MutableLiveData<Integer> currentIndex = new MutableLiveData<>();
    /**
     * Posts to the main looper, so each countdown tick and its setValue calls run on the main
     * thread, as LiveData.setValue requires.
     */
    private Handler handler;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Ticks once a second. With 3 seconds it shows 3, 2 and 1 one second apart, and about
            // three seconds after starting it reaches the else branch.
            if (countdownSeconds > 0) {
                updateCountdownText();
                countdownSeconds--;
                handler.postDelayed(this, 1000L);
            } else {
                // At zero it reports the auto-advance, plays item 0 of the related list or the
                // playlist depending on discovery mode, and stops the countdown.
                Integer configT = feed.relatedConfig.getAutoPlayTimer();
                int autoPlayTimer = configT != null ? configT : 0;
                sendAutoAdvance(autoPlayTimer);
                playPlaylistItem(0);
                cancelAutoplayTextUpdate();
            }
        }
    };

    private int autoplayTimer = 0;
    private MutableLiveData<Boolean> discoveryMode = new MutableLiveData<>();
    private MutableLiveData<Boolean> fullscreen = new MutableLiveData<>();
    private MutableLiveData<Boolean> countdownActive = new MutableLiveData<>();
    private MutableLiveData<String> nextUpText = new MutableLiveData<>();
    private MutableLiveData<String> nextUpTitle = new MutableLiveData<>();

    public RelatedController feed;

    public PlaylistViewModelImpl(final UiApiConfig textProvider,
                                 AdStateModel relatedController,
                                 LayoutModel layoutModel,
                                 ControlState playlistEvents,
                                 CastingState viewabilityEvents,
                                 ErrorEvents completeEvents,
                                 CastState fullscreenEvents,
                                 PlayerController player,
                                 PlayerEventBus eventBus,
                                 PlayerStatus playerState,
                                 List<OverlayView> overlayViews,
                                 RelatedController feed) {
        super(layoutModel);
        this.textProvider = textProvider;
        this.relatedController = relatedController;
        this.playlistEvents = playlistEvents;
        this.viewabilityEvents = viewabilityEvents;
        this.completeEvents = completeEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.player = player;
        this.eventBus = eventBus;
        this.playerStateSource = playerState;
        this.overlayViews = overlayViews;
        this.feed = feed;

        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void subscribe(PlayerConfig config) {
        super.subscribe(config);
        this.nextUpDefaultText = this.textProvider.getNextUpDefaultText();
        this.countdownFormat = this.textProvider.getCountdownFormat();
        this.playerState = PlayerState.IDLE;

        discoveryMode.setValue(false);
        countdownActive.setValue(false);
        // The feed's listener list is changed directly; unsubscribe removes this object again.
        feed.listeners.add(this);
        completeEvents.subscribe(PlaybackEventType.COMPLETE, this);
        playlistEvents.subscribe(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.subscribe(PlaylistEventType.PLAYLIST, this);
        this.viewabilityEvents.subscribe(ViewableEventType.VIEWABLE, this);
        this.fullscreenEvents.subscribe(FullscreenEventType.FULLSCREEN, this);

        // A null or empty config playlist stores null with index -1; otherwise the config's
        // playlist index is used.
        List<PlaylistItem> playlist = config.getPlaylist();
        int index = unsetIndex;
        if (playlist != null && playlist.size() > 0) {
            this.playlist.setValue(playlist);
            index = config.getPlaylistIndex();
        } else {
            this.playlist.setValue(null);
        }
        currentIndex.setValue(index);
        this.pageItems = new ArrayList<>();
        nextUpTitle.setValue("");
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        this.feed.listeners.remove(this);
        playlistEvents.unsubscribe(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.unsubscribe(PlaylistEventType.PLAYLIST, this);
        viewabilityEvents.unsubscribe(ViewableEventType.VIEWABLE, this);
        completeEvents.unsubscribe(PlaybackEventType.COMPLETE, this);
        fullscreenEvents.unsubscribe(FullscreenEventType.FULLSCREEN, this);
        if (relatedPlaylist.getValue() != null) {
            List<PlaylistItem> filledRelatedPlaylist = this.relatedPlaylist.getValue();
            // Empties the related list object in place without posting a new value, so observers
            // are not notified of the change.
            filledRelatedPlaylist.clear();
        }
    }

    @Override
    public void cancelAutoplayTextUpdate() {
        // Stops the countdown and drops any pending tick; the next-up text is reset only when the
        // feed has a related config.
        countdownActive.setValue(false);
        handler.removeCallbacks(countdownTask);

        if (this.feed.relatedConfig != null) {
            this.nextUpText.setValue(this.nextUpDefaultText);
        }
    }

    @Override
    public void close() {
        this.feed.reportVisibility(false, "interaction");
    }

    @Override
    public void exitFullscreen() {
        // Guards against calls after release, which sets player to null.
        if (this.player != null) {
            this.player.fullscreenHandler.setFullscreen(false);
            this.player.player.getPlayerControls().setFlag("fullscreen", false);
        }
    }

    @Override
    public Integer getAutoplayTimer() {
        return autoplayTimer;
    }

    @Override
    public Integer getCurrentAutoplayTimerValue() {
        return countdownSeconds;
    }

    @Override
    public LiveData<Integer> getCurrentPlaylistIndex() {
        return currentIndex;
    }

    @Override
    public LiveData<Boolean> getIsInDiscoveryMode() {
        return discoveryMode;
    }

    @Override
    public LiveData<String> getNextUpText() {
        return nextUpText;
    }

    @Override
    public LiveData<String> getNextUpTitle() {
        return nextUpTitle;
    }

    @Override
    public LiveData<List<PlaylistItem>> getPlaylist() {
        return playlist;
    }

    @Override
    public LiveData<List<PlaylistItem>> getRelatedPlaylist() {
        return relatedPlaylist;
    }

    @Override
    public LiveData<Boolean> isCountdownActive() {
        return countdownActive;
    }

    @Override
    public LiveData<Boolean> isFullscreen() {
        return fullscreen;
    }

    @Override
    public void onComplete(CompleteEvent event) {
        // Discovery mode and non-discovery mode playlists, respectively
        if (discoveryMode.getValue() && playlist.getValue().size() > 0) {
            // Discovery mode
            currentIndex.setValue(0);
            RelatedConfig relatedConfig = this.feed.relatedConfig;

            // Without a related config, completion only resets the index to 0.
            if (relatedConfig == null) return;
            String onComplete = relatedConfig.getOnComplete();
            // For onComplete, "autoplay" enables both the timer and the overlay, "none" enables
            // only the timer, "show" only the overlay, and any other value neither.
            boolean autoplayTimerEnabled = onComplete.equals("autoplay") || onComplete.equals("none");
            autoplayEnabled = onComplete.equals("autoplay") || onComplete.equals("show");

            if (autoplayTimerEnabled && !relatedController.isAdActive()) {
                Integer configTimer = relatedConfig.getAutoPlayTimer();
                int timerSeconds = configTimer != null ? configTimer : 0;
                // A timer of 5 starts a five-second countdown. A timer of 0 or none advances at
                // once, reported with the "nextup" UI, and turns autoplayEnabled off, so the
                // overlay is not shown.
                if (timerSeconds > 0) {
                    autoplayTimer = timerSeconds;
                    countdownSeconds = autoplayTimer;
                    startAutoplayTextUpdate();
                } else {
                    autoplayEnabled = false;
                    sendAutoAdvance(timerSeconds);
                    playPlaylistItem(0);
                }
            }

            // When the overlay is not wanted, the layer is still shown while an ad is active.
            if (autoplayEnabled != null && autoplayEnabled) {
                showOverlay("complete", "complete");
            }else{
                setUiLayerVisibility(autoplayEnabled != null && autoplayEnabled || relatedController.isAdActive());
            }
        } else if (!discoveryMode.getValue() && playlist.getValue().size() > 1) {
            // Non-discovery mode playlists: next up is enabled unless the last item finished
            boolean isNextUpEnabled = currentIndex.getValue() != playlist.getValue().size() - 1;
            // Example: with three items, finishing index 2 disables next up, while finishing index
            // 0 or 1 enables it; single-item playlists skip this step.
            this.relatedController.setNextUpEnabled(isNextUpEnabled);
        }
    }

    @Override
    public void onFeedClick(PlaylistItem item) {
        // Reports the click with the page last recorded by onPageChanged and the viewability from
        // the last viewable event.
        this.feed.reportFeedClick("overlay", this.pageIndex, this.pageItems, item, this.viewable);
    }

    @Override
    public void onFullscreen(FullscreenEvent event) {
        this.fullscreen.setValue(event.getFullscreen());
    }

    @Override
    public void onPageChanged(int pageIndex, List<PlaylistItem> pageItems, int numPages) {
        this.pageIndex = pageIndex;
        this.pageItems = pageItems;
        this.feed.reportFeedShown("paged", "overlay", pageIndex, pageItems, this.viewable, this.countdownSeconds);

        // Moving to any page whose index differs from the page count stops the countdown.
        if (pageIndex != numPages) {
            this.cancelAutoplayTextUpdate();
        }
    }

    @Override
    public void onPlaylist(PlaylistEvent event) {
        // A new playlist leaves discovery mode and clears the next-up title.
        discoveryMode.setValue(false);
        this.nextUpTitle.setValue("");

        // Update playlist
        playlist.setValue(event.getPlaylist());
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        // A new item hides the layer, which resumes playback if the player was playing when the
        // layer was shown, and stops any countdown.
        currentIndex.setValue(event.getIndex());
        setUiLayerVisibility(false);
        this.nextUpText.setValue(this.nextUpDefaultText);
        this.cancelAutoplayTextUpdate();
    }

    @Override
    public void onRelatedPlaylistItemClicked(int index) {
        // A missing related list, or an index at or beyond its end, is ignored.
        if (relatedPlaylist.getValue() == null || index >= relatedPlaylist.getValue().size()) return;

        // Outside discovery mode the feed is first asked to show discovery with its related items.
        if (!discoveryMode.getValue()) {
            this.feed.showDiscovery(this.feed.relatedItems);
        }
        playRelatedItem(index);
    }

    @Override
    public void onViewable(ViewableEvent event) {
        this.viewable = event.getViewability();
    }

    @Override
    public void open() {
        this.showOverlay("interaction", "interaction");
    }

    @Override
    public void playPlaylistItem(int index) {
        // In discovery mode the index refers to the related list; otherwise it refers to the main
        // playlist and goes through the event bus.
        if (this.discoveryMode.getValue()) {
            this.playRelatedItem(index);
        } else {
            this.eventBus.playItem(index);
            setUiLayerVisibility(false);
            this.feed.reportVisibility(false, "play");
        }
    }

    @Override
    public void release() {
        super.release();
        // Removes any pending countdown tick before feed is set to null, since the task reads
        // feed.relatedConfig.
        handler.removeCallbacks(countdownTask);
        this.playlistEvents = null;
        this.viewabilityEvents = null;
        this.completeEvents = null;
        this.fullscreenEvents = null;
        this.player = null;
        this.feed = null;
        this.eventBus = null;
        this.playerStateSource = null;
        this.textProvider = null;
        this.relatedController = null;
    }

    /**
     * Reports a feed auto-advance, using the "nextup" UI when there is no autoplay timer.
     */
    private void sendAutoAdvance(int autoplayTimeSeconds) {
        // The rest of the payload comes from the feed's current fields, with the feed's next item
        // as the target.
        String autoAdvanceUi = autoplayTimeSeconds == 0 ? "nextup" : "overlay";
        RelatedController feed = this.feed;
        RelatedEventReporter reporter = feed.reporter;
        String mode = feed.mode;
        List<PlaylistItem> items = feed.relatedItems;
        PlaylistItem currentItem = feed.nextItem;
        JSONObject feedData = feed.feedData;
        String sessionId = feed.feedUrl;
        String feedShownId = feed.feedShownId;
        JSONObject payload = new JSONObject();
        PlaylistItemJsonHelper jsonHelper = PlaylistItemJsonHelperProvider.providePlaylistItemJsonHelperInstance();
        try {
            payload.put("mode", mode);
            payload.put("feedData", feedData);
            payload.put("feedShownId", feedShownId);
            payload.put("itemsShown", jsonHelper.toJsonArray(items));
            payload.put("ui", autoAdvanceUi);
            payload.put("target", jsonHelper.toJson(currentItem));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when a put failed, carrying whatever fields were added before the failure.
        reporter.playerControls.sendMetadata("feedAutoAdvance", RelatedEventReporter.toPlayJson(payload, sessionId));
    }

    @Override
    public void setUiLayerVisibility(Boolean show) {
        // Without a playlist, the layer and the overlay views are always hidden and the player is
        // not touched.
        if (this.playlist.getValue() != null) {
            boolean showValue = show != null ? show : false;
            super.setUiLayerVisibility(showValue);
            // Overlay views follow the layer while autoplayEnabled is null or false, and stay
            // hidden whenever it is true.
            boolean overlayVisible = autoplayEnabled != null ? !autoplayEnabled && showValue : showValue;
            OverlayViewHelper.setVisibility(this.overlayViews, overlayVisible);

            // Pause while the overlay is shown and resume afterwards if it was playing
            if (showValue) {
                // Each show records the state before pausing; showOverlay skips this call when the
                // layer is already visible.
                this.playerState = this.playerStateSource.getState();
                this.player.player.getPlayerControls().pause();
            } else if (this.playerState == PlayerState.PLAYING) {
                this.player.player.getPlayerControls().play();
            }
        } else {
            super.setUiLayerVisibility(false);
            OverlayViewHelper.setVisibility(this.overlayViews, false);
        }
    }

    @Override
    public void onFeedReady(ItemListChangeEvent event) {
        // The feed's ready list replaces the related playlist without touching discovery mode or
        // the index.
        this.relatedPlaylist.setValue(event.items);
    }

    private void playRelatedItem(int index) {
        PlaylistItem item = relatedPlaylist.getValue().get(index);
        this.onFeedClick(item);
        this.feed.reportVisibility(false, "play");
        // The remaining countdown seconds go along with the load; after an automatic advance they
        // are 0.
        player.loadPlaylistItem(item, index, this.countdownSeconds);
    }

    @Override
    public void onItemChanged(ItemChangeEvent event) {
        nextUpTitle.setValue(event.item.getTitle());
    }

    @Override
    public void startAutoplayTextUpdate() {
        this.countdownActive.setValue(true);
        // The text is set at once, then any pending tick is removed before the task runs directly,
        // so a restart never leaves two ticks scheduled.
        updateCountdownText();
        handler.removeCallbacks(countdownTask);
        countdownTask.run();
    }

    private void updateCountdownText() {
        String text = countdownFormat;
        // With no seconds left, the format string is shown as it is, without formatting.
        if (countdownSeconds > 0) {
            text = String.format(this.countdownFormat, countdownSeconds);
        }
        nextUpText.setValue(text);
    }

    public void showOverlay(String visibilityReason, String feedReason) {
        // Showing only when hidden keeps the player state captured by the first show; the
        // visibility and feed-shown reports are still sent on every call.
        if ( !uiLayerVisible.getValue()) {
            setUiLayerVisibility(true);
        }
        this.feed.reportVisibility(true, visibilityReason);
        this.feed.reportFeedShown(feedReason, "overlay", pageIndex, pageItems, this.viewable, this.countdownSeconds);
    }

    @Override
    public void onListChanged(ItemListChangeEvent event) {
        List<PlaylistItem> items = event.items;
        // Any list change enters discovery mode; a null item list keeps the previous related list
        // and index.
        discoveryMode.setValue(true);
        if (items != null) {
            relatedPlaylist.setValue(items);
            currentIndex.setValue(0);
        }

        if (this.feed.relatedConfig != null) {
            // Like the countdown task, a null timer counts as 0.
            Integer configTimer = feed.relatedConfig.getAutoPlayTimer();
            autoplayTimer = configTimer != null ? configTimer : 0;
        }
    }
}
