/*
 * Runs a self-rescheduling 50 ms tick on the given handler that builds a TimeEvent from the player
 * session and dispatches it to every listener. tickRunnable posts itself again after each tick, so
 * one post starts a chain that lasts until it is removed. A VAST ad break and any player error
 * remove the queued tick. The VAST break also sets inAdBreak, so a tick that still runs returns
 * without reposting. Setup clears that flag.
 */
package app.bridge;

import android.os.Handler;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;

import events.AdEventBus;
import events.ErrorEvents;
import events.ErrorState;
import app.events.SeekState;
import eventtypes.AdEventType;
import eventtypes.PlaybackEventType;
import eventtypes.PlayerEventType;
import app.eventtypes.TimeEventType;
import app.media.PlaybackTimeline;
import app.playback.PlaybackSession;

/**
 * 50ms handler-driven ticker that reads the playback time and dispatches
 * {@link TimeEvent}s to its listeners. Paused during VAST ad breaks and
 * stopped on errors.
 */
public final class AdTimeTicker implements com.jwplayer.core.setup.events.SetupEvents.OnSetupListener,
        AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, VideoPlayerEvents.OnErrorListener {
    /**
     * Delay in milliseconds between the end of one tick and the start of the next.
     */
    private final long intervalMs = 50;

    public final Handler handler;
    private final SeekState[] listeners;

    private final AdEventBus adEvents;
    private final ErrorEvents playerEvents;
    private final ErrorState setupEvents;

    /**
     * Read on every tick with no null check, so it must be assigned before tickRunnable is first
     * posted.
     */
    public PlaybackSession player;

    private boolean inAdBreak = false;

    /**
     * Kept as one instance so removeCallbacks can find and cancel the exact runnable that
     * postDelayed queued.
     */
    public final Runnable tickRunnable = this::tickTime;

    public AdTimeTicker(Handler mainHandler,
                        SeekState[] listeners,
                        AdEventBus adEvents,
                        ErrorEvents playerEvents,
                        ErrorState setupEvents) {
        this.listeners = listeners;
        this.handler = mainHandler;
        this.adEvents = adEvents;
        this.playerEvents = playerEvents;
        this.setupEvents = setupEvents;

        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        playerEvents.addListener(PlaybackEventType.ERROR, this);
        setupEvents.addListener(PlayerEventType.SETUP, this);
    }

    /**
     * Clears the flag but does not repost the tick, so ticking resumes only when tickRunnable is
     * posted again.
     */
    @Override
    public void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        if (adBreakEndEvent.getClient() == AdClient.VAST) {
            inAdBreak = false;
        }
    }

    @Override
    public void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        // Only VAST breaks stop the ticker; breaks from other ad clients leave it running.
        if (adBreakStartEvent.getClient() == AdClient.VAST) {
            handler.removeCallbacks(tickRunnable);
            inAdBreak = true;
        }
    }

    @Override
    public void onSetup(com.jwplayer.core.setup.events.SetupEvent setupEvent) {
        this.inAdBreak = false;
    }

    /**
     * Errors cancel the queued tick but leave inAdBreak unchanged, so a later post of tickRunnable
     * starts ticking again.
     */
    @Override
    public void onError(ErrorEvent errorEvent) {
        handler.removeCallbacks(tickRunnable);
    }

    public void tickTime() {
        if (!inAdBreak) {
            // Drops any tick already queued, so a direct call to tickTime does not leave two
            // chains running.
            handler.removeCallbacks(tickRunnable);
            TimeEvent timeEvent;
            PlaybackTimeline mediaItem = this.player.timeline;
            if (mediaItem == null) {
                timeEvent = null;
            } else {
                // Live and DVR streams take the session's live position, while on-demand media
                // takes the timeline position.
                double position = (this.player.dvr || this.player.live) ? this.player.livePosition : mediaItem.getPosition();
                // Live without DVR reports -1000 ms, which becomes -1 s after the division below.
                // DVR negates the timeline duration, for example 60000 becomes -60000.
                double duration = this.player.live && !this.player.dvr ? -1000.0d : this.player.dvr ? this.player.timeline.getDuration() * -1L : this.player.timeline.getDuration();
                // With DVR and a positive live position, the position is shifted by the negative
                // duration: livePosition 50000 and duration -60000 give -10000, sent as -10 s.
                if (this.player.dvr && this.player.livePosition > 0L) {
                    position += duration;
                }
                timeEvent = new TimeEvent(this.player.jwPlayer, position / 1000.0d, duration / 1000.0d);
            }
            if (timeEvent != null) {
                for (SeekState playerStateEvents : this.listeners) {
                    playerStateEvents.dispatch(TimeEventType.TIME, timeEvent);
                }
            }
            // Reposts even when the timeline was null and no event was sent, so polling continues
            // until a timeline appears.
            handler.postDelayed(this.tickRunnable, this.intervalMs);
        }
    }
}
