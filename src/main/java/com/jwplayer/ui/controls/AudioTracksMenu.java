/*
 * Keeps the audio-track menu's state in LiveData and updates it from player events. A tracks event
 * replaces the list and picks the first track marked both default and auto-select. A track-changed
 * event moves the current item to the reported index, and a new playlist item clears everything. A
 * user pick goes through onItemSelected, which hands the track's list index to the track selector.
 * subscribe registers all three listeners, unsubscribe removes them, and release drops the
 * collaborators, so it must come last.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.ui.viewmodels.AudiotracksMenuViewModel;
import com.jwplayer.tracks.AdapterFactory;
import com.jwplayer.ui.MenuHost;
import events.AudioState;
import app.events.ControlState;
import eventbus.LayoutModel;
import eventtypes.AudioEventType;
import eventtypes.PlaylistEventType;

import java.util.List;

/**
 * ViewModel for the audio track menu.
 */
public final class AudioTracksMenu extends SelectableListMenu implements VideoPlayerEvents.OnAudioTrackChangedListener, VideoPlayerEvents.OnAudioTracksListener, VideoPlayerEvents.OnPlaylistItemListener, AudiotracksMenuViewModel {

    private AudioState eventBus2;
    private ControlState playerEvents;
    private AdapterFactory trackSelector;
    /**
     * Backs isMenuIconVisible; it holds no value until subscribe or an event writes one.
     */
    private MutableLiveData<Boolean> menuIconVisible = new MutableLiveData<>();

    /**
     * @param eventBus2 Dispatcher for audio track events.
     * @param playerEvents Dispatcher for playlist events.
     * @param baseEventBus Dispatcher for controls events.
     * @param itemSelectionModel The item selection model.
     * @param trackSelector Selects the audio track by its index.
     */
    public AudioTracksMenu(
        AudioState eventBus2,
        ControlState playerEvents,
        LayoutModel baseEventBus,
        MenuHost itemSelectionModel,
        AdapterFactory trackSelector
    ) {
        super(baseEventBus, UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU, itemSelectionModel);
        this.eventBus2 = eventBus2;
        this.playerEvents = playerEvents;
        this.trackSelector = trackSelector;
    }

    /**
     * True only for a non-null list of two or more tracks; a single track gives false, which keeps
     * the icon hidden.
     */
    private boolean hasMultipleTracks() {
        return itemList.getValue() != null && ((List) itemList.getValue()).size() > 1;
    }

    /**
     * Untyped entry point from the view; the cast means any non-AudioTrack argument throws
     * ClassCastException.
     */
    @Override
    public final void selectItem(Object obj) {
        onItemSelected((AudioTrack) obj);
    }

    @Override
    public final void unsubscribe() {
        // Because BaseMenuViewModel.subscribe calls unsubscribe when already subscribed, this
        // override also runs on re-subscribe, so audio and playlist listeners are never added
        // twice.
        super.unsubscribe();
        this.eventBus2.removeListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        this.eventBus2.removeListener(AudioEventType.AUDIO_TRACKS, this);
        this.playerEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void release() {
        super.release();
        this.playerEvents = null;
        this.eventBus2 = null;
        this.trackSelector = null;
    }

    @Override
    public final LiveData<Boolean> isMenuIconVisible() {
        return this.menuIconVisible;
    }

    @Override
    public final void onAudioTrackChanged(AudioTrackChangedEvent audioTrackChangedEvent) {
        // With no list or an index outside [0, size), the track stays null, e.g. index 3 on a
        // three-track list; the icon is then hidden and the current item is left unchanged.
        int currentTrack = audioTrackChangedEvent.getCurrentTrack();
        AudioTrack currentTrack2 = null;
        List list = (List) itemList.getValue();
        if (list != null && currentTrack < list.size() && currentTrack >= 0) {
            currentTrack2 = (AudioTrack) list.get(currentTrack);
        }
        this.menuIconVisible.setValue(Boolean.valueOf(currentTrack2 != null && hasMultipleTracks()));
        if (currentTrack2 != null) {
            this.currentItem.setValue(currentTrack2);
        }
    }

    @Override
    public final void onAudioTracks(AudioTracksEvent audioTracksEvent) {
        // The list must be stored before the visibility check, because hasMultipleTracks reads
        // itemList.
        this.itemList.setValue(audioTracksEvent.getAudioTracks());
        this.menuIconVisible.setValue(Boolean.valueOf(hasMultipleTracks()));
        // Stops at the first track that is both default and auto-select; if none qualifies, the
        // previous current item stays.
        if (!audioTracksEvent.getAudioTracks().isEmpty()) {
            for (AudioTrack audioTrack : audioTracksEvent.getAudioTracks()) {
                if (audioTrack.isDefaultTrack() && audioTrack.isAutoSelect()) {
                    this.currentItem.setValue(audioTrack);
                    return;
                }
            }
        }
    }

    @Override
    public final void onItemSelected(AudioTrack audioTrack) {
        super.selectItem(audioTrack);
        Integer num = null;
        List list = (List) itemList.getValue();
        // A track missing from the list, or a missing list, sends nothing to the selector; indexOf
        // returns the first equal element, so duplicates map to the earliest index.
        if (!(list == null || !list.contains(audioTrack))) {
            num = Integer.valueOf(list.indexOf(audioTrack));
        }
        if (num != null) {
            this.trackSelector.selectTrack(num.intValue());
        }
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Tracks of the previous item no longer apply, so the list, the selection and the icon
        // reset until the next tracks event.
        this.itemList.setValue(null);
        this.currentItem.setValue(null);
        this.menuIconVisible.setValue(Boolean.valueOf(false));
    }

    @Override
    public final void subscribe(PlayerConfig playerConfig) {
        super.subscribe(playerConfig);
        this.eventBus2.addListener(AudioEventType.AUDIO_TRACKS, this);
        this.eventBus2.addListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        this.playerEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // The icon and layer start hidden until a tracks event reports at least two tracks.
        this.menuIconVisible.setValue(Boolean.valueOf(false));
        setUiLayerVisibility(Boolean.valueOf(false));
    }
}
