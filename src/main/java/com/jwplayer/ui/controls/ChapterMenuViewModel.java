/*
 * Backs the chapter menu. It exposes the chapter list and current chapter title from the settings
 * model, and fetches each chapter's thumbnail by its start time. It seeks to a chapter's start,
 * pauses playback while the menu is open and resumes it when the menu closes. A fullscreen
 * listener registered in subscribe and removed in unsubscribe keeps isFullScreen in step. Both
 * setUiLayerVisibility and setControlsDisplayed recompute isChapterTitleVisible, so the title
 * shows only while the menu layer is visible and the controls are not explicitly hidden.
 */
package com.jwplayer.ui.controls;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.bridge.PlayerController;
import com.jwplayer.cast.MediaRouteState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.pub.ui.viewmodels.ChaptersViewModel;
import com.jwplayer.ui.settings.chapters.SettingsModel;
import eventbus.CastState;
import eventbus.LayoutModel;
import eventtypes.FullscreenEventType;

import java.util.List;

public final class ChapterMenuViewModel
    extends BaseMenuViewModel
    implements VideoPlayerEvents.OnFullscreenListener,
    ChaptersViewModel
{
    /**
     * Starts false and changes only through onFullscreen, so it stays false until the first
     * fullscreen event after subscribe.
     */
    private MutableLiveData<Boolean> isFullScreen;

    /**
     * Derived flag: in this class it is written only by the two setters below and is true only
     * when the menu layer is visible and controlsDisplayed is not false.
     */
    public MutableLiveData<Boolean> isChapterTitleVisible;

    /**
     * Used here only to add and remove this object as the fullscreen listener.
     */
    private CastState uiListener;

    private SettingsModel chapterState;

    private MediaRouteState thumbnailProvider;

    private PlayerController chaptersController;

    public ChapterMenuViewModel(LayoutModel uiState,
        CastState eventState,
        SettingsModel chapterState,
        MediaRouteState mediaState,
        PlayerController playerModel)
    {
        super(uiState);
        this.isFullScreen = new MutableLiveData<>(false);
        this.isChapterTitleVisible = new MutableLiveData<>(false);
        this.uiListener = eventState;
        this.chapterState = chapterState;
        this.thumbnailProvider = mediaState;
        this.chaptersController = playerModel;
    }

    @Override
    public final void subscribe(PlayerConfig playerConfig)
    {
        super.subscribe(playerConfig);
        this.uiListener.addListener(FullscreenEventType.FULLSCREEN, this);
    }

    @Override
    public final void unsubscribe()
    {
        super.unsubscribe();
        this.uiListener.removeListener(FullscreenEventType.FULLSCREEN, this);
    }

    @Override
    public final void release()
    {
        // Nulls the collaborators, so unsubscribe must run first. After this, the thumbnail, seek
        // and show/hide methods must not be called, since each dereferences one of these fields.
        super.release();
        this.uiListener = null;
        this.thumbnailProvider = null;
        this.chaptersController = null;
    }

    @Override
    public final LiveData<List<VttCue>> getChapterList()
    {
        return this.chapterState.chapterList;
    }

    @Override
    public final LiveData<String> getCurrentChapterTitle()
    {
        return this.chapterState.currentChapterTitle;
    }

    @Override
    public final Bitmap getThumbnailForChapter(VttCue chapter)
    {
        // The lookup key is the cue's start time alone, so two cues with the same start time get
        // the same bitmap.
        return this.thumbnailProvider.getThumbnail(chapter.getStartTime());
    }

    @Override
    public final void hideChapterMenu()
    {
        // Hides the layer before resuming playback, the reverse of showChapterMenu.
        this.setUiLayerVisibility(false);
        this.chaptersController.player.getPlayerControls().play();
    }

    @Override
    public final LiveData<Boolean> isChapterTitleVisible()
    {
        return this.isChapterTitleVisible;
    }

    @Override
    public final LiveData<Boolean> isFullScreen()
    {
        return this.isFullScreen;
    }

    @Override
    public final void onFullscreen(FullscreenEvent event)
    {
        this.isFullScreen.setValue(event.getFullscreen());
    }

    @Override
    public final void seekToChapter(VttCue chapter)
    {
        this.chaptersController.setPosition(chapter.getStartTime());
    }

    @Override
    public final void setUiLayerVisibility(Boolean isVisible)
    {
        // A null request counts as hidden. Example: controlsDisplayed false and isVisible true
        // hides the title; controlsDisplayed null or true passes isVisible straight through.
        boolean focus = isVisible != null ? isVisible : false;
        final Boolean displayed = this.controlsDisplayed.getValue();
        if (displayed != null ? ! displayed : false) {
            this.isChapterTitleVisible.setValue(false);
        } else {
            this.isChapterTitleVisible.setValue(focus);
        }

        // The title is set before the base class records the new visibility.
        super.setUiLayerVisibility(isVisible);
    }

    @Override
    public final void showChapterMenu()
    {
        this.setUiLayerVisibility(true);
        this.chaptersController.player.getPlayerControls().pause();
    }

    @Override
    public final void setControlsDisplayed(Boolean isVisible)
    {
        // Mirrors setUiLayerVisibility: the current uiLayerVisible is read, with null taken as
        // false. The title is hidden only when isVisible is explicitly false; a null isVisible
        // lets the title follow the layer.
        boolean focus = this.uiLayerVisible.getValue() != null ? this.uiLayerVisible.getValue() : false;
        if (isVisible != null ? ! isVisible : false) {
            this.isChapterTitleVisible.setValue(false);
        } else {
            this.isChapterTitleVisible.setValue(focus);
        }

        super.setControlsDisplayed(isVisible);
    }

}
