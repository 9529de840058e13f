/*
 * Exposes container-level UI state to the controls view as LiveData: whether the subtitle view is
 * visible and whether an ad break is playing. The ad flag is driven by listeners for ad-break
 * start, ad-break end and playlist-item events. These listeners are registered in the constructor
 * and removed in release, not tied to subscribe. A display click is forwarded to the web player by
 * running a script through the bridge's script runner.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.ControlsContainerViewModel;

import org.json.JSONObject;

import events.AdEventBus;
import app.events.ControlState;
import eventbus.LayoutModel;
import eventtypes.AdEventType;
import eventtypes.PlaylistEventType;
import web.VisibilityState;

public final class ControlsContainerPresenter extends BaseMenuViewModel
    implements AdvertisingEvents.OnAdBreakEndListener,
      AdvertisingEvents.OnAdBreakStartListener,
      VideoPlayerEvents.OnPlaylistItemListener,
      ControlsContainerViewModel {
	private MutableLiveData<Boolean> adPlaying;
	private MutableLiveData<Boolean> subtitleVisible;
	private final VisibilityState bridge;
	private final ControlState playerEvents;
	private AdEventBus advertisingEvents;

	/**
	 * Registers its three listeners at construction, so ad state is tracked from the moment the
	 * presenter exists until release, even while unsubscribed.
	 */
	public ControlsContainerPresenter(
	  LayoutModel layoutModel, VisibilityState bridge, ControlState playerEvents,
	  AdEventBus advertisingEvents) {
		super(layoutModel);
		this.bridge = bridge;
		this.playerEvents = playerEvents;
		this.advertisingEvents = advertisingEvents;
		// Initial state before any event: subtitle view shown, UI layer hidden and no ad playing.
		this.subtitleVisible = new MutableLiveData<>();
		this.subtitleVisible.setValue(Boolean.TRUE);
		this.setUiLayerVisibility(Boolean.FALSE);
		this.adPlaying = new MutableLiveData<>();
		this.adPlaying.setValue(Boolean.FALSE);
		playerEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
		this.advertisingEvents.addListener(AdEventType.AD_BREAK_START, this);
		this.advertisingEvents.addListener(AdEventType.AD_BREAK_END, this);
	}

	@Override
	public final void release() {
		super.release();
		this.playerEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
		this.advertisingEvents.removeListener(AdEventType.AD_BREAK_START, this);
		this.advertisingEvents.removeListener(AdEventType.AD_BREAK_END, this);
		this.advertisingEvents = null;
	}

	@Override
	public final boolean getIsInitialized() {
		// Reports the subscribed flag kept by the base class, so the container counts as
		// initialized only while subscribed.
		return this.subscribed;
	}

	@Override
	public final void setSubtitleViewVisibility(boolean isVisible) {
		this.subtitleVisible.setValue(isVisible);
	}

	@Override
	public final LiveData<Boolean> isSubtitleViewVisible() {
		return this.subtitleVisible;
	}

	@Override
	public final LiveData<Boolean> isAdPlaying() {
		return this.adPlaying;
	}

	@Override
	public final void dispatchDisplayClick() {
		VisibilityState bridge = this.bridge;
		JSONObject params = new JSONObject();
		// With an empty params object the command reads trigger('displayClick', {}); and after the
		// prefix below the executed script is playerInstance.trigger('displayClick', {});
		String command = String.format("trigger('%s', %s);", "displayClick", params);
		bridge.scriptRunner.execute(String.format("playerInstance.%s", command), true, true);
	}

	@Override
	public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
		this.adPlaying.setValue(Boolean.FALSE);
	}

	@Override
	public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
		this.adPlaying.setValue(Boolean.TRUE);
	}

	@Override
	public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
		// Starting a playlist item clears the ad flag even if no break-end event arrived for the
		// previous break.
		this.adPlaying.setValue(Boolean.FALSE);
	}
}
