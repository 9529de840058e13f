// Stand-in for the JW Player Android SDK (not served here): the player behind a JWPlayerView (the
// JWPlayer that the view hands out; the SDK's own, PlayerImpl, needs its web player). No
// video is fetched, decoded or drawn. It keeps the playlist it was set up with and runs its states
// on the main looper: play() buffers, then plays the first item (an item without a file fails with
// an error event; with nothing loaded yet there is nothing to play, so it does nothing); the position runs with the clock while playing and is reported each second,
// pause() holds it, seek() moves it (then reports it), stop() returns to idle at 0; an item of known
// length completes when its end is reached.
package com.jwplayer.pub.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class StandInPlayer implements JWPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);
    private final List<PlaylistItem> playlist = new ArrayList<>();
    private PlayerConfig config = new PlayerConfig.Builder().build();
    private final Runnable startPlaying = this::startPlaying;
    private final Runnable complete = this::complete;
    private final Runnable tick = this::tick;
    private PlayerState state = PlayerState.IDLE;
    private boolean controls = true;
    private boolean mute;
    private boolean fullscreen;
    private long positionMs;
    private long playingSinceMs;

    @Override
    public boolean addListener(EventType type, EventListener listener) {
        List<EventListener> ofType = listeners.get(type);
        if (ofType == null) {
            listeners.put(type, ofType = new ArrayList<>());
        }
        return ofType.add(listener);
    }

    @Override
    public void setup(PlayerConfig config) {
        stop();
        this.config = config;
        playlist.clear();
        playlist.addAll(config.getPlaylist());
    }

    @Override
    public PlayerConfig getConfig() {
        return config;
    }

    @Override
    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    @Override
    public PlayerState getState() {
        return state;
    }

    @Override
    public void play() {
        if (state == PlayerState.PLAYING || state == PlayerState.BUFFERING || playlist.isEmpty()) {
            return;
        }
        PlaylistItem item = playlist.get(0);
        if (item.getFile() == null || item.getFile().isEmpty()) {
            state = PlayerState.ERROR;
            String message = "No playable file in the playlist";
            dispatch(EventType.ERROR, new ErrorEvent(message, new IllegalStateException(message)));
            return;
        }
        if (state == PlayerState.COMPLETE || state == PlayerState.ERROR) {
            positionMs = 0;
        }
        state = PlayerState.BUFFERING;
        dispatch(EventType.BUFFER, new BufferEvent());
        main.post(startPlaying);
    }

    private void startPlaying() {
        if (state != PlayerState.BUFFERING) {
            return;
        }
        state = PlayerState.PLAYING;
        playingSinceMs = SystemClock.elapsedRealtime();
        scheduleCompletion();
        main.postDelayed(tick, 1000);
        dispatch(EventType.PLAY, new PlayEvent());
    }

    private void tick() {
        if (state == PlayerState.PLAYING) {
            dispatch(EventType.TIME, new TimeEvent(getPosition(), lengthMs() / 1000.0));
            main.postDelayed(tick, 1000);
        }
    }

    @Override
    public void pause() {
        if (state != PlayerState.PLAYING && state != PlayerState.BUFFERING) {
            return;
        }
        positionMs = currentPositionMs();
        state = PlayerState.PAUSED;
        main.removeCallbacks(startPlaying);
        main.removeCallbacks(complete);
        main.removeCallbacks(tick);
        dispatch(EventType.PAUSE, new PauseEvent());
    }

    @Override
    public void stop() {
        main.removeCallbacks(startPlaying);
        main.removeCallbacks(complete);
        main.removeCallbacks(tick);
        state = PlayerState.IDLE;
        positionMs = 0;
    }

    /** Moves to a position in seconds, within the item's length when that is known. */
    @Override
    public void seek(double position) {
        long lengthMs = lengthMs();
        positionMs = Math.max(0, (long) (position * 1000));
        if (lengthMs > 0) {
            positionMs = Math.min(positionMs, lengthMs);
        }
        if (state == PlayerState.PLAYING) {
            playingSinceMs = SystemClock.elapsedRealtime();
            scheduleCompletion();
        }
        double seekedTo = positionMs / 1000.0;
        // Only SEEKED is dispatched, one loop later; the SDK player also reports a SEEK event when
        // the seek begins.
        main.post(() -> dispatch(EventType.SEEKED, new SeekedEvent(seekedTo)));
    }

    /** The position in seconds. */
    @Override
    public double getPosition() {
        return currentPositionMs() / 1000.0;
    }

    @Override
    public boolean getControls() {
        return controls;
    }

    @Override
    public void setControls(boolean controls) {
        this.controls = controls;
    }

    @Override
    public boolean getMute() {
        return mute;
    }

    @Override
    public void setMute(boolean mute) {
        // Only the flag is stored and no MUTE event is dispatched, unlike the SDK player, which
        // reports mute changes to its mute listeners.
        this.mute = mute;
    }

    @Override
    public boolean getFullscreen() {
        return fullscreen;
    }

    @Override
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        // The second argument is ignored here; in the SDK it decides whether the device
        // orientation takes part.
        this.fullscreen = fullscreen;
    }

    private long currentPositionMs() {
        if (state != PlayerState.PLAYING) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
        return lengthMs() > 0 ? Math.min(position, lengthMs()) : position;
    }

    private long lengthMs() {
        return playlist.isEmpty() ? 0 : playlist.get(0).getDuration() * 1000L;
    }

    private void scheduleCompletion() {
        main.removeCallbacks(complete);
        if (lengthMs() > 0) {
            main.postDelayed(complete, Math.max(0, lengthMs() - positionMs));
        }
    }

    /**
     * Playback ends with the first item; the SDK player goes on to the next item of the playlist.
     */
    private void complete() {
        positionMs = lengthMs();
        state = PlayerState.COMPLETE;
        dispatch(EventType.COMPLETE, new CompleteEvent());
    }

    private void dispatch(EventType type, Object event) {
        List<EventListener> ofType = listeners.get(type);
        if (ofType == null) {
            return;
        }
        for (EventListener listener : new ArrayList<>(ofType)) {
            // Only these seven types reach their listeners; listeners added for any other
            // EventType are stored but never called, whereas the SDK player fires many more
            // events.
            switch (type) {
                case PLAY:
                    ((VideoPlayerEvents.OnPlayListener) listener).onPlay((PlayEvent) event);
                    break;
                case PAUSE:
                    ((VideoPlayerEvents.OnPauseListener) listener).onPause((PauseEvent) event);
                    break;
                case BUFFER:
                    ((VideoPlayerEvents.OnBufferListener) listener).onBuffer((BufferEvent) event);
                    break;
                case ERROR:
                    ((VideoPlayerEvents.OnErrorListener) listener).onError((ErrorEvent) event);
                    break;
                case COMPLETE:
                    ((VideoPlayerEvents.OnCompleteListener) listener).onComplete((CompleteEvent) event);
                    break;
                case SEEKED:
                    ((VideoPlayerEvents.OnSeekedListener) listener).onSeeked((SeekedEvent) event);
                    break;
                case TIME:
                    ((VideoPlayerEvents.OnTimeListener) listener).onTime((TimeEvent) event);
                    break;
            }
        }
    }
}
