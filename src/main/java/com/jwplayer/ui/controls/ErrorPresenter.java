/*
 * Holds the message and code of the latest setup or playback error as LiveData and shows the error
 * layer when one arrives. Listeners for setup errors, playback errors and playlist items are
 * active only between subscribe and unsubscribe. A new playlist item hides the layer and restores
 * the cleared state of an empty message with code -1. unsubscribe dereferences the event sources
 * that release sets to null, so it must run before release.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.ErrorViewModel;

import app.events.ControlState;
import events.ErrorEvents;
import events.ErrorState;
import eventbus.LayoutModel;
import eventtypes.PlaybackEventType;
import eventtypes.PlayerEventType;
import eventtypes.PlaylistEventType;

public final class ErrorPresenter extends BaseMenuViewModel
    implements VideoPlayerEvents.OnSetupErrorListener,
      VideoPlayerEvents.OnErrorListener,
      VideoPlayerEvents.OnPlaylistItemListener,
      ErrorViewModel {
	private ErrorState setupEvents;
	private ErrorEvents playerEvents;
	private ControlState playlistEvents;
	private MutableLiveData<String> errorMessage;
	private MutableLiveData<Integer> errorCode;

	public ErrorPresenter(ErrorState setupEvents,
	  LayoutModel layoutModel, ErrorEvents playerEvents, ControlState playlistEvents) {
		super(layoutModel);
		this.playerEvents = playerEvents;
		this.playlistEvents = playlistEvents;
		this.setupEvents = setupEvents;
		this.errorMessage = new MutableLiveData<>();
		// Both LiveData hold no value until subscribe writes the cleared state.
		this.errorCode = new MutableLiveData<>();
	}

	@Override
	public final void subscribe(PlayerConfig playerConfig) {
		super.subscribe(playerConfig);
		this.setupEvents.addListener(PlayerEventType.SETUP_ERROR, this);
		this.playerEvents.addListener(PlaybackEventType.ERROR, this);
		this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
		// Each subscribe resets to the cleared state, dropping any error left from an earlier
		// subscription.
		this.errorMessage.setValue("");
		this.errorCode.setValue(-1);
	}

	@Override
	public final void unsubscribe() {
		super.unsubscribe();
		this.setupEvents.removeListener(PlayerEventType.SETUP_ERROR, this);
		this.playerEvents.removeListener(PlaybackEventType.ERROR, this);
		this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
	}

	@Override
	public final void release() {
		super.release();
		this.playerEvents = null;
		this.playlistEvents = null;
		this.setupEvents = null;
	}

	@Override
	public final LiveData<Integer> getErrorCode() {
		return this.errorCode;
	}

	@Override
	public final LiveData<String> getErrorMessage() {
		return this.errorMessage;
	}

	@Override
	public final void onSetupError(SetupErrorEvent setupErrorEvent) {
		this.errorMessage.setValue(setupErrorEvent.getMessage());
		// A setup error supplies its code through getCode while a playback error uses
		// getErrorCode; both end in the same code LiveData.
		this.errorCode.setValue(setupErrorEvent.getCode());
		this.setUiLayerVisibility(Boolean.TRUE);
	}

	@Override
	public final void onError(ErrorEvent errorEvent) {
		this.errorMessage.setValue(errorEvent.getMessage());
		this.errorCode.setValue(errorEvent.getErrorCode());
		this.setUiLayerVisibility(Boolean.TRUE);
	}

	@Override
	public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
		// Loading any playlist item dismisses a shown error, so an error applies only to the item
		// during which it arrived.
		this.setUiLayerVisibility(Boolean.FALSE);
		this.errorMessage.setValue("");
		this.errorCode.setValue(-1);
	}
}
