/*
 * Implements IMA's video ad player on top of the app's shared video player manager. loadAd
 * resolves the URL and creates a player through the manager, and playAd starts it and registers
 * for player events. The player's state changes return through onPlayerStateChanged and are turned
 * into IMA callbacks only while active is set. A position timer, built with the break handler,
 * runs only while the ad is ready and playing. reset cancels the timer, releases the player only
 * if the manager still holds it, and clears time, URL and active.
 */
package com.jwplayer.ima;

import android.text.TextUtils;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

import app.bridge.PlayerBridge;
import app.bridge.PlayerStatus;

import com.jwplayer.core.ads.PlayerEventDispatcher;
import com.jwplayer.core.ads.ReleasablePlayer;
import com.jwplayer.core.ads.UrlResolver;
import com.jwplayer.core.timing.PositionTimer;

import playback.PlaybackListener;

import videoplayer.VideoPlayer;
import videoplayer.VideoPlayerManager;

public class JwAdPlayer implements VideoAdPlayer, ReleasablePlayer, PlaybackListener {
    AdPlaybackHandler adHandler;

    private VideoPlayer mediaPlayer;
    /**
     * Uses -1 for unknown. It is also the start position handed to createPlayer in loadMedia.
     */
    private long currentTimeMs = -1L;
    private long durationMs = -1L;
    private String currentUrl;
    private PositionTimer positionTimer;
    private AdMediaInfo mediaInfo;
    private PlayerEventDispatcher playerEvents;
    private final UrlResolver urlResolver;
    private final VideoPlayerManager playerController;
    private final PlayerBridge stateListener;
    private final PrivateLifecycleObserverIvp lifecycleObserver;
    private final PlayerStatus audioState;
    private final List<VideoAdPlayerCallback> callbacks = new ArrayList<>(1);
    boolean active;
    /**
     * Set by loadAd when the URL differs from the last one. The first ready-and-playing state then
     * reports onPlay instead of onResume.
     */
    private boolean newMedia = false;
    private static final String TAG = "l";

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        this.callbacks.remove(callback);
    }

    @Override
    public final void onReady() { }

    @Override
    public final void onStop() {
        // Stopping releases everything, including the current ad's media info.
        release();
    }

    @Override
    public final void onPlayerStateChanged(boolean playing, int state) {
        switch (state) {
            case 3: /* ready */
                if (playing) {
                    if (newMedia) {
                        newMedia = false;
                        if (active) {
                            for (VideoAdPlayerCallback callback : callbacks) {
                                callback.onPlay(mediaInfo);
                            }

                            // Runs only on the first playing state of new media while active.
                            stateListener.release();
                        }
                    } else if (active) {
                        for (VideoAdPlayerCallback callback : callbacks) {
                            callback.onResume(mediaInfo);
                        }
                    }

                    // Built lazily with the current player and break handler. A pause, buffering
                    // or the end cancels and drops it, so the next play builds a fresh one.
                    if (positionTimer == null) {
                        new StringBuilder("creating position worker with mMediaPlayer = ").append(mediaPlayer);
                        positionTimer = new PositionTimer(mediaPlayer, adHandler);
                    }

                    positionTimer.start();
                } else {
                    notifyPaused();

                    if (positionTimer != null) {
                        positionTimer.cancel();
                        positionTimer = null;
                    }
                }
                break;
            case 2: /* buffering */
                if (positionTimer != null) {
                    positionTimer.cancel();
                    positionTimer = null;
                }
                break;
            case 4: /* ended */
                if (positionTimer != null) {
                    positionTimer.cancel();
                    positionTimer = null;
                }
                notifyEnded();
                break;
            default: break;
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelRatio) { }

    @Override
    public final void onError(Exception e) {
        e.printStackTrace();
        if (active) {
            for (VideoAdPlayerCallback callback : this.callbacks) {
                callback.onError(mediaInfo);
            }
        }
    }

    public JwAdPlayer(androidx.lifecycle.Lifecycle lifecycleOwner,
                      VideoPlayerManager playerController,
                      PlayerBridge stateListener,
                      PlayerStatus audioState,
                      PlayerEventDispatcher playerEvents,
                      UrlResolver urlResolver) {
        this.stateListener = stateListener;
        this.audioState = audioState;
        this.playerController = playerController;
        this.playerEvents = playerEvents;
        this.urlResolver = urlResolver;
        lifecycleObserver = new PrivateLifecycleObserverIvp(lifecycleOwner, this);
    }

    private void notifyPaused() {
        if (active) {
            for (VideoAdPlayerCallback callback : this.callbacks) {
                callback.onPause(mediaInfo);
            }
        }
    }

    private void notifyEnded() {
        if (active) {
            for (VideoAdPlayerCallback callback : this.callbacks) {
                callback.onEnded(mediaInfo);
            }
        }
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        this.callbacks.add(callback);
    }

    public final void reset() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }

        // The player is released only while the manager still holds it, so content that has
        // replaced it is left alone.
        if (mediaPlayer != null && playerController.getCurrentPlayer() == mediaPlayer) {
            playerController.releasePlayer(true);
            mediaPlayer = null;
        }

        currentTimeMs = -1;
        durationMs = -1;
        active = false;
        currentUrl = null;
    }

    void startPlayback() {
        this.active = true;
        if (this.mediaPlayer == null) {
            this.loadMedia(this.currentUrl);
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        VideoProgressUpdate progress;

        // A duration of -1 means the player does not know the length yet. In that case, and when
        // inactive or with no player, VIDEO_TIME_NOT_READY is reported.
        if (active && (this.mediaPlayer != null && this.mediaPlayer.getDuration() != -1L)) {
            this.currentTimeMs = this.mediaPlayer.getCurrentPosition();
            this.durationMs = this.mediaPlayer.getDuration();
            progress = new VideoProgressUpdate(this.currentTimeMs, this.durationMs);
        } else {
            progress = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        // Every call, including the ones buildEventJson makes, pushes the progress to all
        // callbacks.
        for (VideoAdPlayerCallback callback : this.callbacks) {
            callback.onAdProgress(mediaInfo, progress);
        }
        return progress;
    }

    @Override
    public int getVolume() {
        float level = 0;
        if (this.mediaPlayer != null) {
            level = this.mediaPlayer.getVolume();
        }

        // The player's 0 to 1 level is scaled to a percentage, so 0.5 gives 50. With no player the
        // result is 0.
        return (int) (level * 100);
    }

    @Override
    public void loadAd(AdMediaInfo mediaInfo, AdPodInfo adPodInfo) {
        String url = mediaInfo.getUrl();
        String resolvedUrl = this.urlResolver.resolve(url);
        this.mediaInfo = mediaInfo;
        this.active = false;
        // The resolved URL must be non-null. On the first load currentUrl is null, so newMedia is
        // true.
        this.newMedia = !resolvedUrl.equals(this.currentUrl);
        this.loadMedia(resolvedUrl);
    }

    @Override
    public void pauseAd(AdMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        if (this.mediaPlayer != null) {
            // Pauses only when the manager is still playing this ad's URL, so a player for other
            // media is not paused.
            if (this.currentUrl != null && TextUtils.equals(this.currentUrl, this.playerController.getCurrentUrl())) {
                this.mediaPlayer.setPlayWhenReady(false);
            }
        }
    }

    @Override
    public void playAd(AdMediaInfo mediaInfo) {
        this.active = true;
        this.mediaInfo = mediaInfo;
        this.startPlayback();
        // Registers with the event dispatcher after playback has been started.
        this.playerEvents.register(this);
    }

    @Override
    public void release() {
        // Unlike stopAd, this also forgets the media info and the pending new-media flag before
        // resetting.
        this.mediaInfo = null;
        this.newMedia = false;
        this.reset();
    }

    @Override
    public void stopAd(AdMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        this.reset();
    }

    private void setMuted(boolean isMuted) {
        float volume = isMuted ? 0.0F : 1.0F;
        this.mediaPlayer.setVolume(volume);
        // IMA receives 0 when muted and 100 otherwise. This needs a live player and is only called
        // after loadMedia has checked for one.
        int volumeInt = (isMuted ? 0 : 1) * 100;
        if (active) {
            for (VideoAdPlayerCallback callback : this.callbacks) {
                callback.onVolumeChanged(mediaInfo, volumeInt);
            }
        }
    }

    private void loadMedia(String url) {
        this.currentUrl = url;
        this.active = true;
        // The manager holds one current player, so any existing one is released before the ad's
        // player is created.
        if (this.playerController.getCurrentPlayer() != null) {
            this.playerController.releasePlayer(true);
        }
        this.mediaPlayer = this.playerController.createPlayer(currentUrl, false, currentTimeMs, false, -1, null, 1.0F, null, false);
        if (this.mediaPlayer != null) {
            // The new player copies the app's mute state and reports its state changes back to
            // this object.
            this.setMuted(this.audioState.isMuted());
            this.mediaPlayer.getEventDispatcher().addListener(this);
        }
    }
}
