/*
 * Drives the next-up overlay that offers the following item near the point set by the next-up
 * offset. Playlist events fill playlist, currentIndex and nextItem, and related-list events can
 * switch the offer to related items. Time and seek events feed onPositionChanged, which decides
 * whether the overlay layer should be visible and reports when a related item is shown. Thumbnail,
 * title and seconds remaining are published as LiveData, and playNextPlaylistItem starts the
 * chosen item by index or by loading the related item. onPlaylist must run before onPlaylistItem,
 * which reads the playlist size.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.viewmodels.NextUpViewModel;

import com.jwplayer.ui.SettingsVisibilityListener;
import com.jwplayer.ui.ads.AdStateModel;

import java.util.ArrayList;
import java.util.List;

import app.bridge.PlayerController;
import events.CastingState;
import app.events.ControlState;
import eventbus.LayoutModel;
import app.events.SeekState;
import eventtypes.PlaylistEventType;
import app.eventtypes.TimeEventType;
import eventtypes.ViewableEventType;
import app.related.RelatedController;
import relatedevents.ItemChangeEvent;
import relatedevents.ItemListChangeEvent;
import welvano.PlayerEventBus;

public final class NextUpPresenter extends BaseMenuViewModel
    implements VideoPlayerEvents.OnSeekListener,
      VideoPlayerEvents.OnTimeListener,
      VideoPlayerEvents.OnPlaylistItemListener,
      VideoPlayerEvents.OnPlaylistListener,
      VideoPlayerEvents.OnViewableListener,
      NextUpViewModel,
      SettingsVisibilityListener,
      RelatedController.RelatedItemListener {
	private ControlState playlistEvents;
	private SeekState seekTimeEvents;
	private CastingState viewableEvents;
	private PlayerController playbackController;
	private PlayerEventBus playlistItemController;
	private RelatedController relatedNextUpController;
	private MutableLiveData<String> thumbnailUrl;
	private MutableLiveData<String> title;
	private MutableLiveData<Integer> nextUpTimeRemaining;
	/**
	 * Index of the item offered next: one past the current playlist index, or 0 after a related
	 * list arrives; the same index is used for whichever list is active.
	 */
	private int currentIndex;
	private int secondsRemaining;
	private int nextUpOffset;
	/**
	 * -1 means no time event has been received yet; onPositionChanged treats a negative duration
	 * as unknown and never shows the overlay then.
	 */
	private double durationSeconds = -1.0D;
	private double positionSeconds = -1.0D;
	private boolean viewable = false;
	/**
	 * Set when the viewer closes the overlay; it blocks the overlay until the next playlist item
	 * resets it.
	 */
	private boolean nextUpClosed;
	/**
	 * Mirrors the last value passed to setSettingsVisibility; while true, position updates never
	 * change the overlay's visibility.
	 */
	private boolean suppressed;
	private boolean showingRelatedNextUps = false;
    private List<PlaylistItem> relatedItems = new ArrayList<>();
	private List<PlaylistItem> playlist;
	private PlaylistItem nextItem;
	private Boolean nextUpDisplayed = null;
	private AdStateModel nextUpView;

	public NextUpPresenter(LayoutModel layoutModel,
	  ControlState playlistEvents,
	  SeekState seekTimeEvents,
	  CastingState viewableEvents,
	  PlayerController playbackController,
	  PlayerEventBus playlistItemController,
	  RelatedController relatedNextUpController,
	  AdStateModel nextUpView) {
		super(layoutModel);
		this.playlistEvents = playlistEvents;
		this.seekTimeEvents = seekTimeEvents;
		this.viewableEvents = viewableEvents;
		this.playbackController = playbackController;
		this.nextUpView = nextUpView;
		this.playlistItemController = playlistItemController;
		this.relatedNextUpController = relatedNextUpController;
		this.thumbnailUrl = new MutableLiveData<>();
		this.title = new MutableLiveData<>();
		this.nextUpTimeRemaining = new MutableLiveData<>();
	}

	@Override
	public final void subscribe(PlayerConfig playerConfig) {
		super.subscribe(playerConfig);
		relatedNextUpController.listeners.add(this);
		// The offset is read on each subscribe; positive values count from the start and others
		// from the end, as onPositionChanged applies them.
		this.nextUpOffset = playerConfig.getNextUpOffset();
		this.playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
		this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
		this.seekTimeEvents.addListener(TimeEventType.SEEK, this);
		this.seekTimeEvents.addListener(TimeEventType.TIME, this);
		this.viewableEvents.addListener(ViewableEventType.VIEWABLE, this);
		if (playerConfig.getUiConfig() != null) {
			nextUpDisplayed = playerConfig.getUiConfig().isNextUpDisplayed();
		}
	}

	@Override
	public final void unsubscribe() {
		super.unsubscribe();
		relatedNextUpController.listeners.remove(this);
		this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
		this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
		this.seekTimeEvents.removeListener(TimeEventType.SEEK, this);
		this.seekTimeEvents.removeListener(TimeEventType.TIME, this);
		this.viewableEvents.removeListener(ViewableEventType.VIEWABLE, this);
	}

	@Override
	public final void release() {
		super.release();
		this.playlistEvents = null;
		this.seekTimeEvents = null;
		this.viewableEvents = null;
		this.playbackController = null;
		this.playlistItemController = null;
		this.relatedNextUpController = null;
		this.nextUpView = null;
	}

	@Override
	public final void closeNextUpView() {
		this.setUiLayerVisibility(Boolean.FALSE);
		this.nextUpClosed = true;
		nextUpView.setNextUpClosed(true);
	}

	@Override
	public final LiveData<Integer> getNextUpTimeRemaining() {
		return this.nextUpTimeRemaining;
	}

	@Override
	public final LiveData<String> getThumbnailUrl() {
		return this.thumbnailUrl;
	}

	@Override
	public final LiveData<String> getTitle() {
		return this.title;
	}

	@Override
	public final void playNextPlaylistItem() {

		// With related items showing, the item is loaded directly along with secondsRemaining from
		// the last position check; otherwise the playlist entry at currentIndex is played by
		// index. Both paths first report a feed click with a one-item slice.
		if (showingRelatedNextUps && relatedItems.size() > 0) {
			PlaylistItem item = relatedItems.get(currentIndex);
			relatedNextUpController.reportFeedClick("nextup", currentIndex, getCurrentPlaylistSlice(), item, viewable);
			playbackController.loadPlaylistItem(item, currentIndex, secondsRemaining);
		}
		else {
			relatedNextUpController.reportFeedClick("nextup", currentIndex, getCurrentPlaylistSlice(),
				playlist.get(currentIndex), viewable);
			playlistItemController.playItem(currentIndex);
		}

		this.setUiLayerVisibility(Boolean.FALSE);
	}

	/**
	 * Returns a one-element view of whichever list is active, from currentIndex to currentIndex +
	 * 1, so currentIndex must lie inside that list.
	 */
	private List<PlaylistItem> getCurrentPlaylistSlice() {
		List<PlaylistItem> slice;
		if (showingRelatedNextUps) {
			slice = relatedItems.subList(currentIndex, currentIndex + 1);
		}
		else {
			slice = playlist.subList(currentIndex, currentIndex + 1);
		}
		 return slice;
	}

	@Override
	public final boolean isShowingRelatedNextUps() {
		return showingRelatedNextUps;
	}

	@Override
	public final void onPlaylist(PlaylistEvent playlistEvent) {
		showingRelatedNextUps = false;
		this.playlist = playlistEvent.getPlaylist();
	}

	@Override
	public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
		this.nextUpClosed = false;
		nextUpView.setNextUpClosed(false);
		this.setUiLayerVisibility(Boolean.FALSE);
		// Worked example: index 2 in a three-item playlist gives currentIndex 3, equal to the
		// size, so nextItem becomes null.
		this.currentIndex = (playlistItemEvent.getIndex() + 1);
		nextItem = currentIndex == this.playlist.size() ? null : this.playlist.get(currentIndex);

		// When the playlist has no next entry the related list is tried at the same index; past
		// its end nextItem stays null and no overlay shows.
		if (nextItem == null && relatedItems.size() > 0) {
			nextItem = currentIndex >= relatedItems.size() ? null : relatedItems.get(currentIndex);
		}
		this.updateNextUpItem(nextItem);
	}

	@Override
	public final void onSeek(SeekEvent seekEvent) {
		// A seek passes its target offset as the position, while the duration stays as set by the
		// last time event.
		this.onPositionChanged(seekEvent.getOffset());
	}

	@Override
	public final void onTime(TimeEvent timeEvent) {
		durationSeconds = timeEvent.getDuration();
		positionSeconds = timeEvent.getPosition();
		this.onPositionChanged(timeEvent.getPosition());
		// The cast truncates toward zero: duration 60 and position 59.4 give 0, which hides the
		// overlay; position 45.7 gives 14.
		int remaining = (int) (durationSeconds - positionSeconds);
		nextUpTimeRemaining.setValue(remaining);

		if (remaining == 0) {
			this.setUiLayerVisibility(Boolean.FALSE);
		}
	}

	@Override
	public final void onViewable(ViewableEvent viewableEvent) {
		viewable = viewableEvent.getViewability();
	}

	private void updateNextUpItem(PlaylistItem media) {
		this.thumbnailUrl.setValue(media == null ? null : media.getImage());
		this.title.setValue(media != null ? media.getTitle() : null);
	}

	private void onPositionChanged(double positionSeconds) {
    if (nextItem != null && !nextUpClosed) {
			boolean shouldShow;
			decide:
			{
				boolean hasDuration = !(durationSeconds < 0.0D);
				if (hasDuration) {
					Boolean nextUpDisplayed = this.nextUpDisplayed != null ? this.nextUpDisplayed : true;
					// Worked example: offset 10 shows the overlay from second 10; offset -10 with
					// a 120-second duration shows it from second 110; offset 0 shows it only once
					// the position reaches the duration.
					if (nextUpOffset > 0) {
						// a positive offset counts from the start of the video
						if (nextUpDisplayed && positionSeconds >= nextUpOffset) {
							shouldShow = true;
							break decide;
						}
					} else  {
						// otherwise the offset counts back from the end of the video
						if (nextUpDisplayed && positionSeconds >= durationSeconds + nextUpOffset) {
							shouldShow = true;
							break decide;
						}
					}
				}
				shouldShow = false;
			}

			secondsRemaining = (int) (durationSeconds - positionSeconds);
			// Acts only when the wanted state differs from the current layer value, and never
			// while suppressed, so repeated time events neither re-show the overlay nor report it
			// again.
			boolean visibilityChanged = !suppressed && shouldShow != uiLayerVisible.getValue().booleanValue();
      if (visibilityChanged) {
        // Even when the overlay is wanted, a remaining time truncated to 0 keeps the layer hidden.
        setUiLayerVisibility(shouldShow && secondsRemaining != 0 ? true :  false);
        if (shouldShow && showingRelatedNextUps) {
          relatedNextUpController.reportFeedShown("time",
            "nextup", currentIndex, getCurrentPlaylistSlice(), viewable, secondsRemaining);
        }

      }
		}
	}

	@Override
	public final void setSettingsVisibility(boolean suppressed) {
		this.suppressed = suppressed;
		if (suppressed) {
			this.setUiLayerVisibility(Boolean.FALSE);
		}
		else {
			// Re-evaluates with the last stored position so the overlay can reappear once settings
			// close; before any time event the duration is still unknown and the overlay stays
			// hidden.
			this.onPositionChanged(positionSeconds);
		}
	}

	@Override
	public void onListChanged(ItemListChangeEvent itemListChangeEvent) {
		// Grab the related items here
		showingRelatedNextUps = true;
		// The related list replaces the previous one; when it is non-empty the offer restarts at
		// its first item, but thumbnail and title change only through onItemChanged.
		this.relatedItems = itemListChangeEvent.items;
		if (relatedItems.size() > 0) {
			currentIndex = 0;
			nextItem = relatedItems.get(0);
		}
	}

	@Override
	public void onItemChanged(ItemChangeEvent itemChangeEvent) {
		this.updateNextUpItem(itemChangeEvent.item);
	}
}
