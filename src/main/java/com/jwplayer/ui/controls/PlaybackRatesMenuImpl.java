/*
 * Drives the settings submenu that lists the playback rates from the player config, and controls
 * whether its menu icon is shown. subscribe hides the icon and the layer, registers for
 * rate-change, playlist-item and time events, and then loads the rate list. Each new playlist item
 * hides the icon and reloads the list from the player's current config. Selecting an entry parses
 * it back to a number and hands it to the player controls, and also to the cast receiver while a
 * cast session is connected.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.cast.framework.Session;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.PlaybackRatesMenuViewModel;

import java.util.ArrayList;
import java.util.List;

import app.bridge.PlayerController;

import com.jwplayer.ui.MenuHost;
import com.longtailvideo.jwplayer.cast.CastController;

import app.events.ControlState;
import events.ErrorEvents;
import eventbus.LayoutModel;
import app.events.SeekState;

import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEventType;
import app.eventtypes.TimeEventType;

public final class PlaybackRatesMenuImpl extends SelectableListMenu
        implements VideoPlayerEvents.OnPlaybackRateChangedListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnTimeListener,
        PlaybackRatesMenuViewModel {

    private MutableLiveData<Boolean> menuIconVisible = new MutableLiveData<>();
    /**
     * Duration from the most recent time event that differed from the one before; because it
     * starts at 0, a first event with duration 0 changes nothing.
     */
    private double lastDuration = 0;
    private PlayerController player;
    private ErrorEvents playbackRateEvents;
    private SeekState timeEvents;
    private ControlState playlistEvents;

    public PlaybackRatesMenuImpl(PlayerController player,
                                 ErrorEvents playbackEvents,
                                 ControlState playlistEvents,
                                 SeekState timeEvents,
                                 LayoutModel layoutModel,
                                 MenuHost menuListener) {
        super(layoutModel, UiGroup.SETTINGS_PLAYBACK_SUBMENU, menuListener);
        this.player = player;
        this.playbackRateEvents = playbackEvents;
        this.timeEvents = timeEvents;
        this.playlistEvents = playlistEvents;
    }

    private void loadPlaybackRates(PlayerConfig config){
        // Entries are String.valueOf of each double, so a rate of 1 becomes "1.0" and 0.5 becomes
        // "0.5"; the default current item "1.0" therefore matches a configured rate of 1.
        List<String> playbackRates = new ArrayList<>();
        for (double playbackRate : config.getPlaybackRates())
            playbackRates.add(String.valueOf(playbackRate));
        itemList.setValue(playbackRates);
        currentItem.setValue("1.0");

        // An empty rate list leaves the icon as it was, which after subscribe or a new playlist
        // item means hidden.
        if (playbackRates.size() > 0)
            menuIconVisible.setValue(true);
    }

    @Override
    public void selectItem(Object item) {
        // The item is cast to String, so a non-String item throws ClassCastException.
        onItemSelected((String) item);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        playbackRateEvents.unsubscribe(PlaybackEventType.PLAYBACK_RATE_CHANGED, this);
        timeEvents.unsubscribe(TimeEventType.TIME, this);
        playlistEvents.unsubscribe(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public void release() {
        super.release();
        playlistEvents = null;
        timeEvents = null;
        playbackRateEvents = null;
        player = null;
    }

    @Override
    public LiveData<Boolean> isMenuIconVisible() {
        return menuIconVisible;
    }

    @Override
    public void onItemSelected(String item) {
        super.selectItem(item);
        // A null item still reaches the superclass but changes nothing else here. Items from
        // loadPlaybackRates always parse; any other non-numeric string makes parseFloat throw
        // NumberFormatException.
        if (item != null) {
            PlayerController player = this.player;
            float playbackRate = Float.parseFloat(item);
            player.player.getPlayerControls().setVolume(playbackRate);
            CastController castController = player.castController;
            // Forward the rate to the cast receiver only while a session is connected
            boolean isCasting = false;
            // Without a cast controller isCasting stays false and nothing is sent to a receiver.
            if (castController != null) {
                Session currentCastSession = castController.castManager.castContext.getSessionManager().getCurrentCastSession();
                isCasting = currentCastSession != null && !currentCastSession.isDisconnected();
            }
            if (isCasting) {
                player.castController.remoteControl.setPlaybackRate(playbackRate);
            }
            currentItem.setValue(item);
        }
    }

    @Override
    public void onPlaybackRateChanged(PlaybackRateChangedEvent event) {
        // The event rate is turned into text with String.valueOf as well, so it selects a list
        // entry only when the formatting matches. A rate change also always shows the icon.
        currentItem.setValue(String.valueOf(event.getPlaybackRate()));
        menuIconVisible.setValue(true);
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        menuIconVisible.setValue(false);
        loadPlaybackRates(player.playerModel.config);
    }

    @Override
    public void onTime(TimeEvent event) {
        double duration = event.getDuration();
        // Only a change of duration updates the icon. Example: durations 0, 30, 30 and -1 in turn
        // leave it alone, show it, leave it alone, then hide it.
        if (duration == lastDuration) {
            return;
        }
        lastDuration = duration;
        menuIconVisible.setValue(duration != -1);
    }

    @Override
    public void subscribe(PlayerConfig config) {
        super.subscribe(config);
        // The icon and layer start hidden; loadPlaybackRates runs last and shows the icon if the
        // config lists any rate.
        menuIconVisible.setValue(false);
        setUiLayerVisibility(false);
        playbackRateEvents.subscribe(PlaybackEventType.PLAYBACK_RATE_CHANGED, this);
        playlistEvents.subscribe(PlaylistEventType.PLAYLIST_ITEM, this);
        timeEvents.subscribe(TimeEventType.TIME, this);

        loadPlaybackRates(config);
    }
}
