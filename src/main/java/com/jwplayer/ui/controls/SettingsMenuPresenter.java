/*
 * Runs the settings menu built from the quality, audio, captions and playback-rate submenus. Each
 * submenu's icon-visibility LiveData feeds updateTabVisibility, which publishes the visible tabs
 * and closes the menu when none remains. Each submenu's selection LiveData requests a menu reset
 * and closes the menu, publishing the value for quality and playback rate. Opening the menu
 * outside fullscreen pauses playing content and closing it resumes, while settings visibility is
 * dispatched to menuItems and the auto-hider keeps controls shown. Submenu observers attach on a
 * handler post after subscribe and detach in unsubscribe.
 */
package com.jwplayer.ui.controls;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.ui.viewmodels.SettingsMenuViewModel;

import com.jwplayer.ui.ControlsAutoHider;
import com.jwplayer.ui.SettingsVisibilityDispatcher;
import com.jwplayer.ui.SettingsVisibilityListener;
import com.jwplayer.ui.UiGroupItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.bridge.PlayerController;
import app.bridge.PlayerStatus;
import eventbus.CastState;
import app.events.ControlState;
import eventbus.LayoutModel;
import eventtypes.FullscreenEventType;
import eventtypes.PlaylistEventType;

public final class SettingsMenuPresenter extends BaseMenuViewModel
    implements VideoPlayerEvents.OnFullscreenListener,
      VideoPlayerEvents.OnPlaylistItemListener,
      SettingsMenuViewModel {
	private ControlState playerEvents;
	private CastState fullscreenEvents;
	private Handler handler;
	private PlayerController controller;
	private PlayerStatus playerStatus;
	/**
	 * Set to the current state on subscribe, cleared on each opening, and set to PLAYING when
	 * opening pauses playback; closing resumes only when it holds PLAYING.
	 */
	private PlayerState playerState;
	private QualityLevelMenu qualityMenu;
	private CaptionsMenu captionsMenu;
	private AudioTracksMenu audioMenu;
	private PlaybackRatesMenuImpl playbackRatesMenu;
	private MutableLiveData<HashMap<UiGroup, Boolean>> visibleTabs;
	private MutableLiveData<Boolean> hasAtLeastOneVisibleTab;
	private MutableLiveData<Boolean> fullscreen;
	private MutableLiveData<Boolean> shouldResetMenu;
	private MutableLiveData<QualityLevel> currentQualityLevel;
	private MutableLiveData<String> currentPlaybackRate;
	private MutableLiveData<UiGroup> selectedSubmenu;
	private List<SettingsVisibilityListener> menuItems;
	private ControlsAutoHider autoHider;
	/**
	 * Observer instances are kept in fields because observeForever registrations stay until
	 * removeObserver is called with the same instance, which unsubscribe does.
	 */
	private Observer tabSelectionObserver;
	private Observer playlistVisibleObserver;
	private Observer qualityVisibleObserver;
	private Observer captionsVisibleObserver;
	private Observer qualityMenuObserver;
	private Observer captionsMenuObserver;
	private Observer playlistMenuObserver;
	private Observer audioMenuObserver;
	/**
	 * Kept as one instance so removeCallbacks in unsubscribe can match and cancel a post that has
	 * not run yet.
	 */
	private final Runnable observeMenusTask = () -> observeMenus();

	public SettingsMenuPresenter(
	  LayoutModel layoutModel,
	  ControlState playerEvents,
	  CastState fullscreenEvents,
	  QualityLevelMenu qualityMenu,
	  CaptionsMenu captionsMenu,
	  AudioTracksMenu audioMenu,
	  PlaybackRatesMenuImpl playbackRatesMenu,
	  Handler handler,
	  PlayerController controller,
	  PlayerStatus playerStatus,
	  List<SettingsVisibilityListener> menuItems,
	  ControlsAutoHider autoHider) {
		super(layoutModel);
		this.playerEvents = playerEvents;
		this.fullscreenEvents = fullscreenEvents;
		this.controller = controller;
		this.playerStatus = playerStatus;
		this.menuItems = menuItems;
		this.autoHider = autoHider;
		this.handler = handler;
		this.qualityMenu = qualityMenu;
		this.captionsMenu = captionsMenu;
		this.audioMenu = audioMenu;
		this.playbackRatesMenu = playbackRatesMenu;
		this.visibleTabs = new MutableLiveData<>();
		this.hasAtLeastOneVisibleTab = new MutableLiveData<>();
		this.fullscreen = new MutableLiveData<>();
		this.shouldResetMenu = new MutableLiveData<>();
		this.currentQualityLevel = new MutableLiveData<>();
		this.currentPlaybackRate = new MutableLiveData<>();
		this.selectedSubmenu = new MutableLiveData<>();
	}

	@Override
	public final void subscribe(PlayerConfig playerConfig) {
		super.subscribe(playerConfig);
		this.playerEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
		this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
		// Resets the published menu state on each subscribe; visible tabs stay unset until the
		// first submenu observer callback.
		this.hasAtLeastOneVisibleTab.setValue(Boolean.FALSE);
		this.fullscreen.setValue(Boolean.FALSE);
		this.shouldResetMenu.setValue(Boolean.FALSE);
		this.currentQualityLevel.setValue(null);
		this.currentPlaybackRate.setValue("");
		this.playerState = this.playerStatus.getState();
		// observeMenus runs later on the handler's thread, not within this call.
		handler.post(observeMenusTask);
	}

	@Override
	public final void unsubscribe() {
		super.unsubscribe();
		handler.removeCallbacks(observeMenusTask);
		this.playerEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
		this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
		qualityMenu.isMenuIconVisible().removeObserver(playlistVisibleObserver);
		audioMenu.isMenuIconVisible().removeObserver(qualityVisibleObserver);
		playbackRatesMenu.isMenuIconVisible().removeObserver(captionsVisibleObserver);
		captionsMenu.isMenuIconVisible().removeObserver(playlistMenuObserver);
		qualityMenu.getCurrentlySelectedItem().removeObserver(tabSelectionObserver);
		audioMenu.getCurrentlySelectedItem().removeObserver(qualityMenuObserver);
		playbackRatesMenu.getCurrentlySelectedItem().removeObserver(captionsMenuObserver);
		captionsMenu.getCurrentlySelectedItem().removeObserver(audioMenuObserver);
	}

	@Override
	public final void release() {
		super.release();
		this.playerEvents = null;
		this.fullscreenEvents = null;
		this.controller = null;
		this.playerStatus = null;
	}

	@Override
	public final LiveData<HashMap<UiGroup, Boolean>> getVisibleTabs() {
		return this.visibleTabs;
	}

	@Override
	public final LiveData<Boolean> getHasAtLeastOneVisibleTab() {
		return this.hasAtLeastOneVisibleTab;
	}

	@Override
	public final LiveData<Boolean> isFullscreen() {
		return this.fullscreen;
	}

	@Override
	public final LiveData<Boolean> shouldResetMenu() {
		return this.shouldResetMenu;
	}

	@Override
	public final LiveData<QualityLevel> getCurrentQualityLevel() {
		return this.currentQualityLevel;
	}

	@Override
	public final LiveData<String> getCurrentPlaybackRate() {
		return this.currentPlaybackRate;
	}

	@Override
	public final void setSelectedSubmenu(UiGroup group) {
		this.selectedSubmenu.setValue(group);
	}

	@Override
	public final LiveData<UiGroup> getSelectedSubmenu() {
		return this.selectedSubmenu;
	}

	@Override
	public final void onFullscreen(FullscreenEvent fullscreenEvent) {
		// Leaving fullscreen closes the menu while fullscreen still holds its old true value; the
		// new value is published afterwards.
		if (!fullscreenEvent.getFullscreen()) {
			this.setUiLayerVisibility(Boolean.FALSE);
		}

		this.fullscreen.setValue(fullscreenEvent.getFullscreen());
	}

	@Override
	public final void setUiLayerVisibility(Boolean displayed) {
		// For the change check, null counts as hidden on either side, and nothing happens unless
		// the state actually changes.
		Boolean currentValue = this.uiLayerVisible.getValue();
		boolean current = currentValue != null ? currentValue : false;
		boolean visible = displayed != null ? displayed : false;
		if (current != visible) {
			super.setUiLayerVisibility(visible);
			Boolean fullscreenValue = isFullscreen().getValue();
			boolean fullscreenShown = fullscreenValue != null ? fullscreenValue : false;
			// the settings menu only counts as shown outside of fullscreen
			boolean settingsVisible = displayed && !fullscreenShown;
			// Listeners hear only changes of the settings-visible state, tracked in
			// lastSubmenuVisible; opening in fullscreen never counts as visible, so nothing is
			// dispatched then.
			if (settingsVisible != this.lastSubmenuVisible) {
				SettingsVisibilityDispatcher.dispatch(menuItems, settingsVisible);
			}

			Boolean fullscreenNowValue = isFullscreen().getValue();
			boolean fullscreenNow = fullscreenNowValue != null ? fullscreenNowValue : false;
			// Worked example: opening while PLAYING outside fullscreen stores PLAYING and pauses,
			// and closing later resumes; opening while paused or in fullscreen leaves the stored
			// state null, so closing does not resume.
			if (displayed) {
				playerState = null;
			}
			if (displayed && playerStatus.getState() == PlayerState.PLAYING && !fullscreenNow) {
				playerState = playerStatus.getState();
				controller.player.getPlayerControls().pause();
			}

			// Uses the stored state from the last opening, not the current state.
			if (!displayed && playerState == PlayerState.PLAYING) {
				controller.player.getPlayerControls().play();
			}
			// The auto-hider keeps the controls on screen exactly while the settings layer is
			// visible.
			autoHider.setKeepVisible(visible);
			lastSubmenuVisible = settingsVisible;
		}
	}

	/**
	 * Last settings-visible value sent to menuItems; it starts false, matching a closed menu.
	 */
	boolean lastSubmenuVisible = false;


	@Override
	public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
		// Any new playlist item closes the menu, which can resume playback that opening had
		// paused.
		this.setUiLayerVisibility(Boolean.FALSE);
	}

	@Override
	public final void setShouldResetMenu(boolean reset) {
		this.shouldResetMenu.setValue(reset);
	}

	private void observeMenus() {
		// Each observer calls its handler with the LiveData's new value; the four icon observers
		// all end in updateTabVisibility.
		playlistVisibleObserver = value -> onAudioMenuChanged(value);
		qualityVisibleObserver = value -> onQualityMenuChanged(value) ;
		captionsVisibleObserver = value -> onCaptionsMenuChanged(value);
		playlistMenuObserver = value -> onPlaylistMenuChanged(value);
		tabSelectionObserver = value -> onQualityLevelChanged(value);
		qualityMenuObserver = value -> onShouldResetMenu(value);
		captionsMenuObserver = value -> onPlaybackRateChanged(value);
		audioMenuObserver = value -> onMenuReset(value);

		// observeForever is not tied to a lifecycle owner, so these stay active until unsubscribe
		// removes them; a LiveData that already holds a value calls its observer right away.
		qualityMenu.isMenuIconVisible().observeForever(playlistVisibleObserver);
		audioMenu.isMenuIconVisible().observeForever(qualityVisibleObserver);
		playbackRatesMenu.isMenuIconVisible().observeForever(captionsVisibleObserver);
		captionsMenu.isMenuIconVisible().observeForever(playlistMenuObserver);
		qualityMenu.getCurrentlySelectedItem().observeForever(tabSelectionObserver);
		audioMenu.getCurrentlySelectedItem().observeForever(qualityMenuObserver);
		playbackRatesMenu.getCurrentlySelectedItem().observeForever(captionsMenuObserver);
		captionsMenu.getCurrentlySelectedItem().observeForever(audioMenuObserver);
	}

	private void onPlaylistMenuChanged(Object value) {
		updateTabVisibility();
	}

	private void onCaptionsMenuChanged(Object value) {
		updateTabVisibility();
	}

	private void onQualityMenuChanged(Object value) {
		updateTabVisibility();
	}

	private void onAudioMenuChanged(Object value) {
		updateTabVisibility();
	}

	/**
	 * The selected quality level is published first, then the menu asks to be reset and closes.
	 */
	private void onQualityLevelChanged(Object value) {
		this.currentQualityLevel.setValue((QualityLevel) value);
		this.shouldResetMenu.setValue(true);
		this.setUiLayerVisibility(Boolean.FALSE);
	}

	/**
	 * The selection value is cast to String and published as the current playback rate.
	 */
	private void onPlaybackRateChanged(Object value) {
		this.currentPlaybackRate.setValue((String) value);
		this.shouldResetMenu.setValue(true);
		this.setUiLayerVisibility(Boolean.FALSE);
	}

	/**
	 * Audio and captions selections only request a reset and close the menu, without publishing
	 * the value.
	 */
	private void onShouldResetMenu(Object value) {
		this.shouldResetMenu.setValue(true);
		this.setUiLayerVisibility(Boolean.FALSE);
	}

	private void onMenuReset(Object value) {
		this.shouldResetMenu.setValue(true);
		this.setUiLayerVisibility(Boolean.FALSE);
	}

	private void updateTabVisibility() {
		HashMap<UiGroup, Boolean> map = new HashMap<>();
		// The order sets which tab is found first: quality, audio, captions, then playback rates.
		UiGroupItem[] groupMenus = {qualityMenu, audioMenu, captionsMenu, playbackRatesMenu};
		UiGroup firstVisibleUiGroup = null;

		for (UiGroupItem groupMenu : Arrays.asList(groupMenus)) {
			Boolean isVisible = (Boolean) groupMenu.isMenuIconVisible().getValue();
			// A submenu whose visibility has no value yet is left out of the map instead of being
			// stored as false.
			if (isVisible != null) {
				map.put(groupMenu.getUiGroup(), isVisible);
				if (isVisible && firstVisibleUiGroup == null) {
					firstVisibleUiGroup = groupMenu.getUiGroup();
				}
			}
		}

		// Worked example: quality false, audio unset, captions true and rates true give a map of
		// three entries and a true flag; all false gives false and the menu closes.
		boolean hasVisibleTab = firstVisibleUiGroup != null;
		this.hasAtLeastOneVisibleTab.setValue(hasVisibleTab);
		this.visibleTabs.setValue(map);
		if (!hasVisibleTab) {
			this.setUiLayerVisibility(Boolean.FALSE);
		}
	}
}
