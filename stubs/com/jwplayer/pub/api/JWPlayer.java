// Stand-in for the JW Player Android SDK (not served here): what a player is. The members the
// stand-in player (StandInPlayer, which JWPlayerView hands out) runs are abstract; the others, which
// only the SDK's own player (the copy com.jwplayer.api.PlayerImpl, run by no job) implements, are
// plain defaults: no listener is taken, nothing is read or changed.
package com.jwplayer.pub.api;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Rational;

import androidx.appcompat.app.ActionBar;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.EventListener;
import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;

import java.util.List;

public interface JWPlayer {
    /** Hears that a player has been made. */
    interface PlayerInitializationListener {
        void onPlayerInitialized(JWPlayer player);
    }

    boolean addListener(EventType eventType, EventListener listener);

    void setup(PlayerConfig playerConfig);

    PlayerConfig getConfig();

    List<PlaylistItem> getPlaylist();

    PlayerState getState();

    void play();

    void pause();

    void stop();

    void seek(double position);

    double getPosition();

    boolean getControls();

    void setControls(boolean show);

    boolean getMute();

    void setMute(boolean mute);

    boolean getFullscreen();

    void setFullscreen(boolean fullscreen, boolean useDeviceOrientation);

    default boolean addListeners(EventListener listener, EventType... types) {
        return false;
    }

    default boolean removeListener(EventType eventType, EventListener listener) {
        return false;
    }

    default boolean removeListeners(EventListener listener, EventType... types) {
        return false;
    }

    default void removeAllListeners(EventListener listener) {
    }

    default void allowBackgroundAudio(boolean allow) {
    }

    default void closeRelatedOverlay() {
    }

    default void openRelatedOverlay() {
    }

    default void closeSharingOverlay() {
    }

    default void openSharingOverlay() {
    }

    default boolean registerActivityForPip(Activity activity, ActionBar actionBar) {
        return false;
    }

    default boolean deregisterActivityForPip() {
        return false;
    }

    default boolean enterPictureInPictureMode() {
        return false;
    }

    default boolean exitPictureInPictureMode() {
        return false;
    }

    default boolean isInPictureInPictureMode() {
        return false;
    }

    default void onPictureInPictureModeChanged(boolean isInPipMode, Configuration newConfig) {
    }

    default void setPipAspectRatio(Rational rational) {
    }

    default void setPipOnBackground(boolean enterPipOnBackground) {
    }

    default void setPipSourceRectHint(Rect rect) {
    }

    default double getAdPosition() {
        return 0;
    }

    default List<AudioTrack> getAudioTracks() {
        return null;
    }

    default int getBuffer() {
        return 0;
    }

    default List<Caption> getCaptionsList() {
        return null;
    }

    default int getCurrentAudioTrack() {
        return 0;
    }

    default void setCurrentAudioTrack(int index) {
    }

    default int getCurrentCaptions() {
        return 0;
    }

    default void setCurrentCaptions(int index) {
    }

    default int getCurrentQuality() {
        return 0;
    }

    default void setCurrentQuality(int index) {
    }

    default List<QualityLevel> getQualityLevels() {
        return null;
    }

    default VisualQualityEvent getVisualQuality() {
        return null;
    }

    /**
     * Always 0 in this stub, also for StandInPlayer, which does not override it; the SDK player
     * gives the current item's length in seconds.
     */
    default double getDuration() {
        return 0;
    }

    default ExoPlayerSettings getExoPlayerSettings() {
        return null;
    }

    default FriendlyAdObstructions getFriendlyAdObstructions() {
        return null;
    }

    default List<ExternalMetadata> getExternalMetadata() {
        return null;
    }

    default void setExternalMetadata(List<ExternalMetadata> mediaList) {
    }

    /**
     * Fixed at normal speed here; the SDK player reports the rate it is playing at.
     */
    default double getPlaybackRate() {
        return 1.0;
    }

    default void setPlaybackRate(double rate) {
    }

    /**
     * Null here even for StandInPlayer, which keeps a playlist; the SDK player gives the item it
     * is on.
     */
    default PlaylistItem getPlaylistItem() {
        return null;
    }

    default PlaylistItem getPlaylistItem(int index) {
        return null;
    }

    default int getPlaylistIndex() {
        return 0;
    }

    default void playlistItem(int index) {
    }

    default void next() {
    }

    default String getVersionCode() {
        return null;
    }

    default IBaseViewModel getViewModelForUiGroup(UiGroup uiGroup) {
        return null;
    }

    /**
     * Fixed at 100 in this stub; the SDK player reports its current volume on its 0 to 100 scale.
     */
    default int getVolume() {
        return 100;
    }

    default void setVolume(int volume) {
    }

    default void setMute() {
    }

    default boolean isControlBarVisible() {
        return false;
    }

    default void setForceControlsVisibility(boolean shouldForceVisibility) {
    }

    default void openAdClickthrough() {
    }

    default void pauseAd(boolean pause) {
    }

    default void playAd(String... ads) {
    }

    default void skipAd() {
    }

    default void setPlaylistItemCallbackListener(VideoPlayerEvents.PlaylistItemCallbackListener listener) {
    }

    default void removePlaylistItemCallbackListener() {
    }

    default void setAnalyticsListener(AnalyticsListener analyticsListener) {
    }

    default void setExternalLinkHandler(ExternalLinkHandler externalLinkHandler) {
    }

    default void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
    }
}
