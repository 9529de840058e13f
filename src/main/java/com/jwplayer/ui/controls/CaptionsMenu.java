/*
 * Keeps the captions menu's state in LiveData from captions and playlist events. A list event
 * keeps only entries of kind CAPTIONS and sets the current caption from the event's index. A
 * changed event moves the selection, and a new playlist item clears it. A user pick passes the
 * caption's index to the captions registry. The icon uses the inherited menuVisible flag and is
 * shown only when more than one caption remains after filtering.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.ui.viewmodels.CaptionsMenuViewModel;
import com.jwplayer.tracks.CaptionsRegistry;
import com.jwplayer.ui.MenuHost;
import app.events.ControlState;
import eventbus.LayoutModel;
import events.TrackSelector;
import eventtypes.CaptionsEventType;
import eventtypes.PlaylistEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * Captions popup menu.
 */
public final class CaptionsMenu extends SelectableListMenu implements VideoPlayerEvents.OnCaptionsChangedListener, VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnPlaylistItemListener, CaptionsMenuViewModel {

    private TrackSelector captionsEvents;
    private ControlState playerEvents;
    private CaptionsRegistry captionSelector;

    public CaptionsMenu(
            TrackSelector captionsEvents,
            ControlState playerEvents,
            LayoutModel eventBus,
            MenuHost itemSelectionModel,
            CaptionsRegistry captionsSelector) {
        super(eventBus, UiGroup.SETTINGS_CAPTIONS_SUBMENU, itemSelectionModel);
        this.captionsEvents = captionsEvents;
        this.playerEvents = playerEvents;
        this.captionSelector = captionsSelector;
    }

    @Override
    public final void selectItem(Object obj) {
        onItemSelected((Caption) obj);
    }

    @Override
    public final void unsubscribe() {
        super.unsubscribe();
        this.playerEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.captionsEvents.removeListener(CaptionsEventType.CAPTIONS_CHANGED, this);
        this.captionsEvents.removeListener(CaptionsEventType.CAPTIONS_LIST, this);
        // Clearing here also runs on re-subscribe, because the base subscribe calls unsubscribe
        // first, so a stale list never survives a new subscription.
        this.itemList.setValue(null);
        this.currentItem.setValue(null);
    }

    @Override
    public final void release() {
        super.release();
        this.playerEvents = null;
        this.captionsEvents = null;
        this.captionSelector = null;
    }

    @Override
    public final LiveData<Boolean> isMenuIconVisible() {
        return this.menuVisible;
    }

    @Override
    public final void onCaptionsChanged(CaptionsChangedEvent captionsChangedEvent) {
        int currentTrack = captionsChangedEvent.getCurrentTrack();
        List list = (List) this.itemList.getValue();
        // z ends true only for a non-null list with 0 <= index < size; a null list gives false,
        // index -1 gives false, and index 2 on a two-entry list gives false.
        boolean z = true;
        if (list != null && currentTrack < 0) {
            z = false;
        }
        z &= list != null && currentTrack < list.size();
        if (z) {
            this.currentItem.setValue((Caption) ((List) this.itemList.getValue()).get(currentTrack));
        }
    }

    @Override
    public final void onCaptionsList(CaptionsListEvent captionsListEvent) {
        // Entries of other kinds are dropped, and the event's current index is then looked up in
        // this filtered list.
        List<Caption> arrayList = new ArrayList<>();
        for (Caption caption : captionsListEvent.getCaptions()) {
            if (caption.getKind() == CaptionType.CAPTIONS) {
                arrayList.add(caption);
            }
        }
        this.itemList.setValue(arrayList);
        boolean z = false;
        // Only show the menu icon if there is more than one caption.
        this.menuVisible.setValue(arrayList.size() > 1);
        int currentCaptionIndex = captionsListEvent.getCurrentCaptionIndex();
        // An empty list or an out-of-range index clears the current item instead of keeping the
        // old one.
        if (arrayList.size() > 0 && currentCaptionIndex >= 0 && currentCaptionIndex < arrayList.size()) {
            z = true;
        }
        if (z) {
            this.currentItem.setValue(arrayList.get(currentCaptionIndex));
        } else {
            this.currentItem.setValue(null);
        }
    }

    @Override
    public final void onItemSelected(Caption caption) {
        super.selectItem(caption);
        List list = (List) this.itemList.getValue();
        if (caption != null && list != null) {
            // A caption not in the list gives indexOf -1, which Math.max turns into track 0; a
            // null caption or missing list sends nothing.
            this.captionSelector.selectCaptionTrack(Math.max(0, list.indexOf(caption)));
        }
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        this.itemList.setValue(null);
        this.currentItem.setValue(null);
        // The previous item's captions no longer apply; the menu stays empty until the next list
        // event.
        this.menuVisible.setValue(false);
    }

    @Override
    public final void subscribe(PlayerConfig playerConfig) {
        super.subscribe(playerConfig);
        this.captionsEvents.addListener(CaptionsEventType.CAPTIONS_CHANGED, this);
        this.captionsEvents.addListener(CaptionsEventType.CAPTIONS_LIST, this);
        this.playerEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // The icon starts hidden until a list event reports more than one caption.
        this.menuVisible.setValue(false);
        setUiLayerVisibility(false);
    }
}
