// Stand-in for the JW Player Android SDK (not served here): what the control bar of its player
// controls offers.
package com.jwplayer.pub.ui.viewmodels;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;

import com.jwplayer.live.dvr.model.SeekRange;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.ui.state.ContentType;

import java.util.List;

public interface ControlbarViewModel {
    void play();
    void pause();
    void next();
    void seek(double position);
    void seekBack10Seconds();
    void jumpToLiveEdge();
    void setFullscreen(boolean fullscreen);
    void toggleCaptions();
    void openPlaylistView();
    void openPlaybackRatesMenu();
    void openCaptionsMenu();
    void showChapterMenu();
    void onSettingsClicked();
    void pauseControlsAutoHide();
    void resumeControlsAutoHide();
    void setControlBarVisibility(Boolean show);
    LiveData<UiState> getUiState();
    LiveData<Double> getCurrentPlaybackPosition();
    LiveData<Double> getPlaybackDuration();
    LiveData<Double> getPlaybackRate();
    LiveData<Integer> getBufferProgressPosition();
    LiveData<List<CueMarker>> getCueMarkers();
    LiveData<List<Caption>> getClosedCaptionList();
    LiveData<ContentType> getContentType();
    LiveData<SeekRange> getSeekRange();
    LiveData<String> getCurrentChapterTitle();
    LiveData<Boolean> isChapterTitleVisible();
    LiveData<Boolean> isAtLiveEdge();
    LiveData<Boolean> isClosedCaptionActive();
    LiveData<Boolean> isClosedCaptionsToggleVisible();
    LiveData<Boolean> isDVR();
    LiveData<Boolean> isErrorMode();
    LiveData<Boolean> isFullScreen();
    LiveData<Boolean> isLive();
    LiveData<Boolean> isMultiItemPlaylist();
    LiveData<Boolean> isMuted();
    LiveData<Boolean> isNextPlaylistItemIconVisible();
    LiveData<Boolean> isPlaylistVisible();
    LiveData<Boolean> isRelatedModeNone();
    LiveData<Boolean> isRelatedShelf();
    LiveData<Boolean> isSeeking();
    LiveData<Boolean> isSettingsAvailable();
    LiveData<Bitmap> thumbnailOnSeek();
    LiveData<Integer> thumbnailPreview();
}
