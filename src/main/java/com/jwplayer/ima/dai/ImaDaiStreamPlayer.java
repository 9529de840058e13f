/*
 * Connects the JW player to the stream player the IMA DAI SDK drives. A stream URL from the SDK
 * goes back through a one-shot fallback listener, and content progress is read from the attached
 * player. Timed ID3 and emsg metadata reach the registered callbacks as user text, while pause,
 * resume and seek go to the player bridge. A playing flag gates progress reporting: play events
 * set it and each new playlist item clears it. attachPlayer and attachSession must run before
 * progress or resume can use the player and the playback controller.
 */
package com.jwplayer.ima.dai;

import android.net.Uri;

import session.SessionInfo;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.jwplayer.core.bus.EventBus;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import listeners.SessionListener;

import streaming.StreamUtils;

import playback.PlaybackController;
import playback.PlayerProxy;

import app.bridge.PlayerBridge;


import eventtypes.PlaybackEventType;
import eventtypes.PlaylistEventType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ImaDaiStreamPlayer implements VideoStreamPlayer, MetadataOutput, EventBus.Listener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistItemListener, SessionListener {
    /**
     * One-shot receiver for the next stream URL: loadUrl reports to it and then clears it, so it
     * must be assigned again before another URL is accepted.
     */
    DaiAdsManager.FallbackListener streamRequestCallback;
    PlayerProxy player;
    PlaybackController playbackController;
    /**
     * Stored as passed: addCallback and removeCallback change this list in place, and onMetadata
     * sends text to each entry.
     */
    private List<VideoStreamPlayerCallback> callbacks;
    final EventBus eventBus;
    private PlayerBridge playerApi;
    /**
     * Reused as the out-parameter for each period lookup in getContentProgress, so no new Period
     * is made per call.
     */
    private Timeline.Period timelinePeriod = new Timeline.Period();
    /**
     * Starts at 3 and is replaced by the value StreamUtils derives from each loaded URL; only the
     * value 2 changes how progress is computed.
     */
    private int timeMode;
    private DaiAdsManager.Logger logger;
    /**
     * True from a play event until the next playlist item; getContentProgress reports not ready
     * while it is false.
     */
    private boolean playing;

    public ImaDaiStreamPlayer(List<VideoStreamPlayerCallback> callbacks, DaiAdsManager.Logger logger, EventBus eventBus, eventbus.EventBus<PlaylistEventType> playlistEvents, eventbus.EventBus<PlaybackEventType> playbackEvents, PlayerBridge playerApi) {
        this.timeMode = 3;
        this.playing = false;
        this.callbacks = callbacks;
        this.eventBus = eventBus;
        this.playerApi = playerApi;
        this.logger = logger;
        // Registers with all three buses at construction, so play and playlist-item events update
        // the playing flag before any stream loads.
        eventBus.register(this);
        playlistEvents.subscribe(PlaylistEventType.PLAYLIST_ITEM, this);
        playbackEvents.subscribe(PlaybackEventType.PLAY, this);
    }

    @Override
    public final void attachPlayer(PlayerProxy player) {
        // Registering as the player's metadata output is what delivers ID3 and emsg entries to
        // onMetadata; getContentProgress also needs this reference.
        player.addListener(this);
        this.player = player;
    }

    @Override
    public final void addCallback(VideoStreamPlayerCallback callback) {
        this.callbacks.add(callback);
    }

    @Override
    public final VideoProgressUpdate getContentProgress() {
        // Not ready until a player is attached and a play event has arrived, for example before
        // the first play or right after a new playlist item.
        if (this.player != null && this.playing) {
            long position = this.player.getPosition();
            // In time mode 2 the position becomes relative to the current period: a player
            // position of 90000 ms in a period that starts 30000 ms into the window reports 60000
            // ms. An empty timeline leaves the position unchanged.
            if (this.timeMode == 2) {
                position = this.player.getPosition();
                Timeline timeline = this.player.getTimeline();
                if (!timeline.isEmpty()) {
                    // Make the position relative to the current period
                    position -= timeline.getPeriod(this.player.getWindowIndex(), this.timelinePeriod).getPositionInWindowMs();
                }
            }

            // The duration always comes straight from the player, whatever the time mode.
            return new VideoProgressUpdate(position, this.player.getDuration());
        } else {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
    }

    @Override
    public final int getVolume() {
        // Reports a fixed 100 to the SDK.
        return 100;
    }

    @Override
    public final void loadUrl(String url, List<HashMap<String, String>> subtitles) {
        // Ignored unless a fallback listener is waiting. The URL's time mode is stored before the
        // result is reported, so later progress uses it, and the listener is cleared so a repeated
        // call does nothing.
        if (this.streamRequestCallback != null) {
            this.timeMode = StreamUtils.getTimeMode(StreamUtils.parseStreamUri(Uri.parse(url)));
            this.streamRequestCallback.onStreamResult(new StreamResult(url, true));
            this.streamRequestCallback = null;
        }
    }

    @Override
    public final void onAdBreakEnded() {
        // The logger is optional, so each ad-break callback logs only when one was given.
        if (this.logger != null) {
            this.logger.log("Ad Break Ended\n");
        }
    }

    @Override
    public final void onAdBreakStarted() {
        if (this.logger != null) {
            this.logger.log("Ad Break Started\n");
        }
    }

    @Override
    public final void onAdPeriodEnded() {
        if (this.logger != null) {
            this.logger.log("Ad Period Ended\n");
        }
    }

    @Override
    public final void onAdPeriodStarted() {
        if (this.logger != null) {
            this.logger.log("Ad Period Started\n");
        }
    }

    @Override
    @SuppressFBWarnings(justification = "Code is copied directly from Google's example implementation", value = "DM_DEFAULT_ENCODING")
    public final void onMetadata(Metadata metadata) {
        // Entries are handled in order. Each TXXX ID3 frame contributes its value and each emsg
        // entry contributes its payload as a String; every callback receives each text, and other
        // entry types are ignored.
        for (int i = 0; i < metadata.length(); ++i) {
            Metadata.Entry entry = metadata.get(i);
            String subtitleText;
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame id3Frame = (TextInformationFrame)entry;
                if ("TXXX".equals(id3Frame.id)) {
                    subtitleText = id3Frame.value;

                    VideoStreamPlayerCallback callback;
                    // The call sits in the loop's update clause and runs after each next(), so
                    // each callback is called once per frame.
                    for (Iterator<VideoStreamPlayerCallback> iterator = this.callbacks.iterator(); iterator.hasNext(); callback.onUserTextReceived(subtitleText)) {
                        callback = iterator.next();
                    }
                }
            } else if (entry instanceof EventMessage) {
                EventMessage emsg = (EventMessage)entry;
                subtitleText = new String(emsg.messageData);

                VideoStreamPlayerCallback callback;
                for (Iterator<VideoStreamPlayerCallback> iterator = this.callbacks.iterator(); iterator.hasNext(); callback.onUserTextReceived(subtitleText)) {
                    callback = iterator.next();
                }
            }
        }
    }

    @Override
    public final void onPlay(PlayEvent event) {
        this.playing = true;
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // A new item clears the flag, so progress reads not ready until that item plays.
        this.playing = false;
    }

    @Override
    public final void pause() {
        // The SDK's pause request is passed on as a clear call on the player bridge.
        this.playerApi.clear();
    }

    @Override
    public final void removeCallback(VideoStreamPlayerCallback callback) {
        this.callbacks.remove(callback);
    }

    @Override
    public final void resume() {
        // The bridge is reset first; the playback controller resumes only if attachSession has
        // supplied one.
        this.playerApi.reset();
        if (this.playbackController != null) {
            this.playbackController.resume();
        }

    }

    @Override
    public final void seek(long milliseconds) {
        // The SDK's millisecond position goes to the bridge unchanged, with no time-mode
        // adjustment.
        this.playerApi.setPosition(milliseconds);
        if (this.logger != null) {
            this.logger.log("seek");
        }
    }

    @Override
    public final void attachSession(SessionInfo sessionInfo) {
        // sessionInfo and its controller are both dereferenced, so neither may be null; this
        // object is added as the controller's listener, and resume uses the controller afterwards.
        this.playbackController = sessionInfo.getPlaybackController();
        this.playbackController.addListener(this);
    }
}
