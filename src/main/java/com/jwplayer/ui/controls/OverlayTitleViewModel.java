/*
 * Backs an overlay that shows the current playlist item's title, description and image, and
 * decides when that overlay's UI layer is visible. subscribe resets the text values, takes the
 * title and description flags from the player config and registers this object for nine event
 * types on the buses passed to the constructor. unsubscribe removes the same registrations, and
 * release drops the bus and player references, so release belongs after unsubscribe. Playlist item
 * events fill the text values and fullscreen events toggle title and description. Play, buffer and
 * before-play events show the layer only while the media provider reports playback; play and
 * buffer also keep it shown while a cast is active.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import media.MediaProvider;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.OverlayViewModel;

import app.bridge.PlayerController;

import events.AdEventBus;
import eventbus.CastState;
import app.events.ControlState;
import events.ErrorEvents;
import events.ErrorState;
import eventbus.LayoutModel;
import events.QualityState;

import eventtypes.AdEventType;
import eventtype.CastingEventType;
import eventtypes.FullscreenEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlayerEventType;
import eventtypes.PlaylistEventType;

public final class OverlayTitleViewModel extends BaseMenuViewModel implements AdvertisingEvents.OnBeforePlayListener, CastingEvents.OnCastListener, VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistCompleteListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnReadyListener, VideoPlayerEvents.OnSetupErrorListener, OverlayViewModel {
    private ErrorEvents playbackEvents;
    private ControlState playlistEvents;
    private ErrorState lifecycleEvents;
    private CastState fullscreenEvents;
    private QualityState castingEvents;
    private AdEventBus advertisingEvents;

    private MutableLiveData<String> title = new MutableLiveData<>();
    private MutableLiveData<Boolean> titleVisible = new MutableLiveData<>();
    private MutableLiveData<String> description = new MutableLiveData<>();
    private MutableLiveData<Boolean> descriptionVisible = new MutableLiveData<>();
    private MutableLiveData<String> imageUrl = new MutableLiveData<>();
    /**
     * True after a cast event that reports an active session, but recorded only while an image URL
     * is known; it keeps the layer shown on play and buffer events even when the local provider is
     * not playing.
     */
    private boolean castActive = false;
    private PlayerController player;

    public OverlayTitleViewModel(PlayerController playerController,
                                 ErrorEvents playbackEvents,
                                 ControlState playlistEvents,
                                 ErrorState lifecycleEvents,
                                 LayoutModel layoutModel,
                                 AdEventBus advertisingEvents,
                                 CastState fullscreenEvents,
                                 QualityState castingEvents) {

        super(layoutModel);
        this.playbackEvents = playbackEvents;
        this.playlistEvents = playlistEvents;
        this.lifecycleEvents = lifecycleEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.castingEvents = castingEvents;
        this.advertisingEvents = advertisingEvents;
        this.player = playerController;
    }

    @Override
    public void subscribe(PlayerConfig config) {
        super.subscribe(config);

        // Empty strings rather than null, so observers can read a value before the first playlist
        // item arrives.
        title.setValue("");
        description.setValue("");
        imageUrl.setValue("");
        titleVisible.setValue(config.getDisplayTitle());
        descriptionVisible.setValue(config.getDisplayDescription());

        // Each registration here has a matching call in unsubscribe, so adding an event type needs
        // both.
        playlistEvents.subscribe(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.subscribe(PlaylistEventType.PLAYLIST_COMPLETE, this);
        playbackEvents.subscribe(PlaybackEventType.PLAY, this);
        playbackEvents.subscribe(PlaybackEventType.BUFFER, this);
        lifecycleEvents.subscribe(PlayerEventType.READY, this);
        lifecycleEvents.subscribe(PlayerEventType.SETUP_ERROR, this);
        advertisingEvents.subscribe(AdEventType.BEFORE_PLAY, this);
        fullscreenEvents.subscribe(FullscreenEventType.FULLSCREEN, this);
        castingEvents.subscribe(CastingEventType.CAST, this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        playbackEvents.unsubscribe(PlaybackEventType.PLAY, this);
        playlistEvents.unsubscribe(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.unsubscribe(PlaylistEventType.PLAYLIST_COMPLETE, this);
        lifecycleEvents.unsubscribe(PlayerEventType.READY, this);
        lifecycleEvents.unsubscribe(PlayerEventType.SETUP_ERROR, this);
        advertisingEvents.unsubscribe(AdEventType.BEFORE_PLAY, this);
        playbackEvents.unsubscribe(PlaybackEventType.BUFFER, this);
        fullscreenEvents.unsubscribe(FullscreenEventType.FULLSCREEN, this);
        castingEvents.unsubscribe(CastingEventType.CAST, this);
    }

    @Override
    public void release() {
        super.release();
        // Event callbacks dereference player and unsubscribe uses the buses, so no event may reach
        // this object after release; unsubscribe first.
        playbackEvents = null;
        playlistEvents = null;
        advertisingEvents = null;
        lifecycleEvents = null;
        fullscreenEvents = null;
        castingEvents = null;
        player = null;
    }

    @Override
    public LiveData<String> getDescription() {
        return this.description;
    }

    @Override
    public LiveData<String> getImageUrl() {
        return this.imageUrl;
    }

    @Override
    public LiveData<String> getTitle() {
        return this.title;
    }

    @Override
    public LiveData<Boolean> isDescriptionVisible() {
        return this.descriptionVisible;
    }

    @Override
    public LiveData<Boolean> isTitleVisible() {
        return this.titleVisible;
    }

    @Override
    public void onBeforePlay(BeforePlayEvent event) {
        // Unlike onPlay and onBuffer, castActive is not consulted here, so a before-play event
        // during a cast hides the layer whenever the local provider is not playing.
        boolean shouldDisplay = ((MediaProvider) player.providerSupplier.get()).isPlaying();
        setUiLayerVisibility(shouldDisplay);
    }

    @Override
    public void onBuffer(BufferEvent event) {
        // Example: if the provider is not playing but castActive is true, the result is true, so
        // buffering during a cast keeps the layer shown.
        boolean shouldDisplay = ((MediaProvider) player.providerSupplier.get()).isPlaying() || castActive;
        setUiLayerVisibility(shouldDisplay);
    }

    @Override
    public void onCast(CastEvent event) {
        // A null image value counts as empty; with an empty image URL the cast event is ignored
        // and castActive keeps its previous value.
        String imageUrl = getImageUrl().getValue();
        if (imageUrl == null) imageUrl = "";
        if (!imageUrl.isEmpty()) castActive = event.isActive();
    }

    @Override
    public void onFullscreen(FullscreenEvent event) {
        // Entering fullscreen hides title and description, and leaving it shows both, even if the
        // config flags applied in subscribe were false.
        titleVisible.setValue(!event.getFullscreen());
        descriptionVisible.setValue(!event.getFullscreen());
    }

    @Override
    public void onPlay(PlayEvent event) {
        boolean shouldDisplay = ((MediaProvider) player.providerSupplier.get()).isPlaying() || castActive;
        setUiLayerVisibility(shouldDisplay);
    }

    @Override
    public void onPlaylistComplete(PlaylistCompleteEvent event) {
        // Completion of the whole playlist always shows the layer, whatever the provider state.
        setUiLayerVisibility(true);
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        String title = event.getPlaylistItem().getTitle();
        // Null item fields become empty strings, matching the values set in subscribe.
        if (title == null) title = "";

        String description = event.getPlaylistItem().getDescription();
        if (description == null) description = "";

        String imageUrl = event.getPlaylistItem().getImage();
        if (imageUrl == null) imageUrl = "";

        this.title.setValue(title);
        this.description.setValue(description);

        // Protocol-relative image URLs are loaded over https
        if (imageUrl.startsWith("//")){
            imageUrl = "https:" + imageUrl  ;
        }

        // onCast checks this stored URL, so an item without an image stops cast state from being
        // recorded until an item with an image arrives.
        this.imageUrl.setValue(imageUrl);
    }

    @Override
    public void onReady(ReadyEvent event) {
        // Ready always shows the layer, and a setup error always hides it, independent of provider
        // state.
        setUiLayerVisibility(true);
    }

    @Override
    public void onSetupError(SetupErrorEvent event) {
        setUiLayerVisibility(false);
    }
}
