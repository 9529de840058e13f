/*
 * Drives a JW Player view for live broadcast streams and keeps the media event bus and analytics
 * in step with it. Player play, pause, buffer and error events are forwarded to the bus. The bus's
 * media state stream feeds back whether casting is active and whether an episode video has taken
 * over. Callers go through applyState, which turns a PlaybackCommand into stop or resume, or loads
 * a new item. Loading sets up a one-item playlist, then play posts StartPlaying and starts a
 * once-a-second progress loop, with the shared item kept in CurrentItemHolder.
 */
package app.livetv2

import android.annotation.SuppressLint
import com.jwplayer.pub.api.PlayerState
import com.jwplayer.pub.api.UiGroup
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.configuration.UiConfig
import com.jwplayer.pub.api.events.BufferEvent
import com.jwplayer.pub.api.events.ErrorEvent
import com.jwplayer.pub.api.events.EventType
import com.jwplayer.pub.api.events.PauseEvent
import com.jwplayer.pub.api.events.PlayEvent
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents
import com.jwplayer.pub.api.media.playlists.PlaylistItem
import com.jwplayer.pub.view.JWPlayerView
import app.braze.BrazeManager
import vod.compose.components.PlaybackCommand
import nz.co.valralor.vod.MediaApp
import nz.co.minonia.common.model.Broadcast
import nz.co.minonia.common.model.BroadcastMediaModelId
import nz.co.minonia.common.model.EpisodeVideoModelId
import nz.co.minonia.common.model.event.Event
import nz.co.minonia.common.model.state.MediaState
import nz.co.minonia.common.model.state.PlaybackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date

@SuppressLint("CheckResult")
class LiveTvPlayer(playerView: JWPlayerView?) {

    private val eventBus = MediaApp.requireApp().getMediaHandler()
    private val playerController  = MediaApp.requireApp().getAnalytics()
    /**
     * Handle of the progress loop, replaced on each start and cancelled only through
     * cancelProgressJob.
     */
    private var progressJob: Job? = null

    private val progressIntervalMs = 1_000L
    /**
     * Minimum time since the broadcast's start before loadItem reports a stream start to
     * analytics.
     */
    private val liveOffsetThresholdMs = 2_000L

    /**
     * Last command applied by applyState, or STOP once the media state marks the player released;
     * each new command is compared against it.
     */
    private var playerState: PlaybackCommand? = null
    /**
     * Set when the media state shows an episode video playing; it silences the player listeners
     * and makes applyState drop calls until one arrives with resetPlayer false.
     */
    private var released = false
    private var needsReload = false
    /**
     * Mirrors the casting flag from the media state; while true, local playback and most analytics
     * are skipped.
     */
    private var playbackBlocked: Boolean = false
    private var playPermitted: Boolean = false
    private var playerView: JWPlayerView? = playerView

    init {
        addListeners()
    }

    /**
     * Declared after init, so the subscription is created after the listeners are attached, as
     * Kotlin runs initializers in declaration order.
     */
    private val stateSubscription = eventBus.stateStream.subscribe { handleMediaState(it) }

    private fun addListeners() {
        this.playerView?.player?.let {
            it.addListener(EventType.PLAY, object : VideoPlayerEvents.OnPlayListener{
                override fun onPlay(event: PlayEvent?) {
                    // Once released, player events no longer post live playback states to the bus.
                    if(released) return
                    eventBus.postEvent(Event.PlaybackStateChanged(PlaybackState.Started, null, false))
                }
            })
            it.addListener(EventType.PAUSE, object: VideoPlayerEvents.OnPauseListener{
                override fun onPause(event: PauseEvent?) {
                    if(released) return
                    eventBus.postEvent(Event.PlaybackStateChanged(PlaybackState.Paused, null, true))
                }
            })
            it.addListener(EventType.BUFFER, object: VideoPlayerEvents.OnBufferListener {
                override fun onBuffer(event: BufferEvent?) {
                    if(released) return
                    eventBus.postEvent(Event.PlaybackStateChanged(PlaybackState.Preparing, null, false))
                }
            })
            it.addListener(EventType.ERROR, object: VideoPlayerEvents.OnErrorListener{
                override fun onError(event: ErrorEvent?) {
                    if(released) return
                    eventBus.postEvent(Event.PlayerError(event?.exception!!))
                }
            })
        }
    }

    private fun handleMediaState(state: MediaState) {
        if (state.currentPlayingModelId() is EpisodeVideoModelId) {
            released = true
        }

        if (!released) {
            playbackBlocked = state.isCasting()
            // StartPlaying is posted only when the first casting state seen after casting was off
            // is Preparing, because playPermitted is reset to the casting flag after every state;
            // casting with Playing and then Preparing posts nothing.
            if (!playPermitted) {
                val canResume = playbackBlocked && state.playbackState() == PlaybackState.Preparing
                if (canResume) {
                    playPermitted = true
                    CurrentItemHolder.currentItem?.mediaId?.let(BroadcastMediaModelId::create)?.let {
                        eventBus.postEvent(Event.StartPlaying(it, null))
                    }
                }
            }
            playPermitted = playbackBlocked
        } else {
            // Recording STOP makes a later STOP command count as no change in applyState.
            playerState = PlaybackCommand.STOP
        }
    }

    private fun findCurrentBroadcast(broadcasts: List<Broadcast>?): Broadcast? {
        val channelId = CurrentItemHolder.currentItem?.broadcast?.channelId
        // Matches on channel id; with no current item the id is null, so only a broadcast whose
        // channel id is null matches.
        return broadcasts?.firstOrNull { it?.channelId == channelId }
    }

    private fun loadItem(item: LiveTvItem, shouldMute: Boolean) {
        // While casting, the held item goes to the bus as StartPlaying and the local player is
        // left untouched.
        if (playbackBlocked == true || eventBus.peekMediaState().isCasting) {
            CurrentItemHolder.currentItem?.mediaId?.let(BroadcastMediaModelId::create)?.let {
                eventBus.postEvent(Event.StartPlaying(it, null))
            }
            return
        }

        val playlistItem = PlaylistItem.Builder()
            .file(item.file)
            .mediaId(item.mediaId)
            .build()


        val playlist = ArrayList<PlaylistItem>().apply { add(playlistItem) }

        // Closes out the previous stream's analytics before setup replaces it.
        if (playerView?.player?.state == PlayerState.PLAYING) {
            playerController.pauseLiveStream()
            playerController.trackLiveStreamStop(false)
        }

        // Starts from no controls and shows only the error and control bar groups, with the
        // caption and audio track submenus hidden.
        val uiConfig = UiConfig.Builder()
            .hideAllControls()
            .show(UiGroup.ERROR)
            .show(UiGroup.CONTROLBAR)
            .hide(UiGroup.SETTINGS_CAPTIONS_SUBMENU)
            .hide(UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU)
            .build()

        val config = PlayerConfig.Builder().uiConfig(uiConfig).stretching("uniform").playlist(playlist).build()

        playerView?.player?.let {
            it.setup(config)
            it.setMute(shouldMute)
        }

        val currentBroadcast = findCurrentBroadcast(CurrentItemHolder.currentItem?.loadedState?.currentBroadcasts)
        // Milliseconds since the broadcast began, or 0 with no matching broadcast or start date; a
        // show that started five minutes ago gives 300000, above the 2000 threshold, so the start
        // is tracked.
        val currentBroadcastStartTimeMs = currentBroadcast?.startDate?.let { Date().time - it.time } ?: 0L

        if (currentBroadcastStartTimeMs > liveOffsetThresholdMs && playbackBlocked == false) {
            currentBroadcast?.let {
                playerController.trackLiveStreamStart(it, true)
                playerController.playLiveStream()
                BrazeManager.trackStreamStarted(broadcast = it)
            }
        }

        play()
    }

    private fun cancelProgressJob() {
        progressJob?.cancel()
    }

    private fun startProgressUpdates() {
        // Cancelling first keeps one loop per player.
        cancelProgressJob()
        // The loop has its own scope, tied to no lifecycle, and runs until cancelProgressJob is
        // called.
        progressJob = CoroutineScope(Dispatchers.Default)
            .launch {
                while (true) {
                    // Read on every tick, so an item swapped in by applyState is picked up.
                    val currentItem = CurrentItemHolder.currentItem
                    val currentBroadcast = findCurrentBroadcast(currentItem?.loadedState?.currentBroadcasts)
                    // Computed as now minus end date, so it is negative while the broadcast runs;
                    // ten minutes before the end it is -600000, which passes the check below.
                    val timeUntilBroadcastEnd = currentBroadcast?.endDate?.let { Date().time - it.time } ?: 0L

                    if (timeUntilBroadcastEnd < 1500) {
                        val currentBroadcastStartTimeMs = currentBroadcast?.startDate?.let { Date().time - it.time } ?: 0L

                        // Progress is reported only from 1.5 seconds into the broadcast, and only
                        // while playing locally without casting.
                        if (currentBroadcastStartTimeMs > 1500) {
                            if (playerView?.player?.state == PlayerState.PLAYING && playbackBlocked == false) {
                                playerController.trackLiveStreamProgress()
                            }
                        }
                    }
                    delay(progressIntervalMs)
                }
            }
    }

    fun stopPlayer() {
        // When released, only the command is recorded and no bus or analytics events are sent; the
        // local player is still stopped below.
        if (released) {
            playerState = PlaybackCommand.STOP
        } else if (playbackBlocked == false) {
            val jwPlayerState = playerView?.player?.state
            // Skips a second pause report when the player is already paused.
            if (jwPlayerState != PlayerState.PAUSED) playerController.pauseLiveStream()
            eventBus.postEvent(Event.Pause)
        }
        playerView?.player?.stop()
    }

    fun play() {
        if (!released) {
            // Posted even while casting, so the bus still learns which item should play.
            CurrentItemHolder.currentItem?.mediaId?.let(BroadcastMediaModelId::create)?.let {
                eventBus.postEvent(Event.StartPlaying(it, null))
            }

            if (playbackBlocked == false) {
                playerView?.player?.play()
            }
        }
        // Runs in every case, including when released.
        startProgressUpdates()
    }

    fun startPlayback(shouldMute: Boolean) {
        // Clearing the flag leaves loadItem's casting check to the bus's current media state;
        // nothing happens when no item is held.
        playbackBlocked = false
        CurrentItemHolder.currentItem?.let {
            loadItem(it, shouldMute = shouldMute)
        }
    }

    fun applyState(item: LiveTvItem?, playFromCurrentPosition: Boolean, state: PlaybackCommand, shouldMute: Boolean, resetPlayer: Boolean) {
        // With resetPlayer true, a released flag set by the media state stays, and the call is
        // dropped below.
        if (!resetPlayer) {
            released = false
        }

        if (released) return



        // A command change wins over an item change: with RESUME applied, a call with PAUSE and a
        // new item only stops playback, and the item loads on a later call that repeats PAUSE.
        if (playerState != state) {
            when (state) {
                PlaybackCommand.PAUSE -> stopPlayer()
                PlaybackCommand.RESUME -> {
                    if (!released && playbackBlocked == false) {
                        playerView?.player?.play()
                    }
                    startProgressUpdates()
                }
                PlaybackCommand.STOP -> stopPlayer()
                else -> { /* No-op */ }
            }

            needsReload = false
            // Stored even for commands with no action, so they count as applied.
            playerState = state
        } else if (item != null) {
            // Reloads only for a different item by != or when needsReload is set; the holder is
            // updated first because loadItem reads it.
            if (CurrentItemHolder.currentItem != item || needsReload) {
                CurrentItemHolder.currentItem = item
                needsReload = false
                loadItem(item, shouldMute)
            }
        }
    }

    fun release() {
        // release never sets released itself; the flag comes only from the media state, and once
        // it is set this teardown is skipped.
        if (released) return
        cancelProgressJob()
        BrazeManager.cancelJob()
        // Stop events go to the bus and analytics only when not casting.
        if (playbackBlocked == false) {
            eventBus.postEvent(Event.StopPlaying)
            playerController.trackLiveStreamStop(false)
        }
        playerView?.player?.playlist?.clear()
        playerView?.player?.stop()
    }

    /**
     * Releases the player for good: unlike release, it also stops following the media state.
     */
    fun destroy() {
        // Disposing first keeps media states arriving during teardown from changing released or
        // playbackBlocked.
        stateSubscription.dispose()
        release()
    }
}
