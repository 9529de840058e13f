/*
 * Runs media playback as a state machine. Each event posted on the main thread is republished on
 * the events stream, then passed to a handler that reads the latest MediaState, builds a changed
 * copy and pushes it to a BehaviorSubject, while it drives either the attached local MediaPlayer
 * or the cast MediaPlayer. Loading goes from startPlayback to loadMedia (a repository fetch with
 * retries), then to a posted MediaLoaded event and onMediaLoaded, which hands the model to the
 * active player or waits for a local player to attach. Ad events keep the current ad break, the
 * cue points and the pending resume positions that later seeks, cast hand-overs and ad-break
 * completion use. A stream started at construction watches the state and a one-second clock to
 * fetch the next and recommended videos.
 */
package app.media

import android.os.Looper
import cast.CastException
import com.brightcove.player.controller.NoSourceFoundException
import com.brightcove.player.model.DeliveryType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.SocketTimeoutException
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.max
import kotlin.math.roundToLong
import ads.logging.Clock
import ads.logging.AdLogger
import ads.logging.LsaiAdErrorReporter
import ads.logging.LsaiAdRequestError
import ads.logging.SsaiAdErrorReporter
import ads.logging.SsaiAdRequestError
import ads.logging.UptimeClock
import ads.logging.tagOf
import media.MediaPlayer
import nz.co.minonia.common.model.BroadcastMediaModel
import nz.co.minonia.common.model.BroadcastMediaModelId
import nz.co.minonia.common.model.EpisodeVideoModel
import nz.co.minonia.common.model.EpisodeVideoModelId
import nz.co.minonia.common.model.MediaLoadingExtras
import nz.co.minonia.common.model.MediaModel
import nz.co.minonia.common.model.MediaModelIdentifier
import nz.co.minonia.common.model.RecommendedVideo
import nz.co.minonia.common.model.event.Event
import nz.co.minonia.common.model.state.AdBreak
import nz.co.minonia.common.model.state.Caption
import nz.co.minonia.common.model.state.CurrentPlayingAd
import nz.co.minonia.common.model.state.MediaState
import nz.co.minonia.common.model.state.PendingResume
import nz.co.minonia.common.model.state.PlaybackState
import nz.co.minonia.common.model.state.UpcomingVideo

/**
 * MediaHandler essentially is a finite-state machine.
 *
 * All events must be posted on the main thread.
 */
class MediaHandler @JvmOverloads constructor(
    private val repository: MediaRepository,
    private val castPlayer: MediaPlayer,
    clock: Clock = UptimeClock
) {
    /**
     * Tag passed to every log call in this class, built through tagOf from the logging package.
     */
    private val tag = tagOf("MediaHandler")
    /**
     * Holds the single current MediaState; it starts from an empty state built with the injected
     * clock, so value is never null and new subscribers at once receive the latest state.
     */
    private val stateSubject = BehaviorSubject.createDefault(MediaState.emptyBuilder(clock).build())
    /**
     * Carries the raw events in posting order; as a PublishSubject it replays nothing, so only
     * subscribers present at posting time see an event.
     */
    private val eventSubject = PublishSubject.create<Event>()
    /**
     * The local player while one is attached, else null; it is set by onLocalPlayerAttached and
     * cleared by onLocalPlayerDetached, and every handler checks it before it gives local
     * commands.
     */
    private var localPlayer: MediaPlayer? = null

    /**
     * Runs after the property initialisers above, so stateSubject already exists when the
     * recommended-video stream subscribes to it.
     */
    init {
        // Observe media state and load recommended videos
        observeRecommendedVideo()
    }

    // region Public API

    /**
     * True while a media is loaded, whether it plays, pauses or buffers.
     */
    fun isPlaybackActive(): Boolean = peekMediaState().currentPlayingMedia() != null

    /**
     * True between a LocalPlayerAttached event and the matching LocalPlayerDetached event.
     */
    val isLocalPlayerAttached: Boolean
        get() = localPlayer != null

    /**
     * Exposes the raw event stream; subscribers get each event before its handler changes the
     * state.
     */
    val events: Observable<Event>
        get() = eventSubject

    /**
     * Exposes the state stream; as a BehaviorSubject it first replays the current state to each
     * new subscriber.
     */
    val stateStream: Observable<MediaState>
        get() = stateSubject

    /**
     * Allow querying of state
     */
    fun peekMediaState(): MediaState {
        // The non-null assertion holds because the subject is created with a default value and is
        // only ever given non-null states.
        return stateSubject.value!!
    }

    /**
     * Single entry point for all state changes; handlers run synchronously, so when this returns
     * every state its handler emits has been published.
     */
    fun postEvent(event: Event) {
        // Handlers read and then replace the current state without locking, so every call must
        // come from the main looper; other threads fail here with IllegalStateException.
        check(Looper.getMainLooper() == Looper.myLooper()) { "Post event can only be called on main thread" }
        log(1, tag) { "Received event: $event" }
        // Publishes the event before it is handled, so event observers see it while the state
        // still reflects the previous step.
        eventSubject.onNext(event)
        // Exhaustive dispatch; most handlers read peekMediaState() once and emit one derived
        // state, and a few emit nothing when their preconditions fail.
        when (event) {
            is Event.StartPlaying -> onStartPlaying(event)
            is Event.PositionChanged -> onPositionChanged(event)
            is Event.MediaLoaded -> onMediaLoaded(event)
            is Event.LocalPlayerAttached -> onLocalPlayerAttached(event)
            is Event.LocalPlayerDetached -> onLocalPlayerDetached(event)
            is Event.CastConnected -> onCastConnected(event)
            is Event.CastStatusUpdated -> onCastStatusUpdated(event)
            is Event.CastDisconnected -> onCastDisconnected(event)
            is Event.ErrorDismissed -> onErrorDismissed(event)
            is Event.PlaybackStateChanged -> onPlaybackStateChanged(event)
            is Event.RetryStart -> onRetryStart(event)
            is Event.StopPlaying -> onStopPlaying(event)
            is Event.Rewind -> onRewind(event)
            is Event.FastForward -> onFastForward(event)
            is Event.Pause -> onPause(event)
            is Event.Resume -> onResume(event)
            is Event.Seek -> seekTo(event.positionMs, event)
            is Event.SeekFallback -> onSeekFallback(event)
            is Event.AdBreakStarted -> onAdBreakStarted(event)
            is Event.AdStarted -> onAdStarted(event)
            is Event.AdBreakCompleted -> onAdBreakCompleted(event)
            is Event.AdBreakLostOnLowResources -> onAdBreakLostOnLowResources(event)
            is Event.AdCompleted -> onAdCompleted(event)
            is Event.CuePointLoaded -> onCuePointLoaded(event)
            is Event.DurationChanged -> onDurationChanged(event)
            is Event.PlayerError -> onPlayerError(event)
            is Event.CaptionsAvailable -> onCaptionsAvailable(event)
            is Event.CastCaptionSelected -> onCastCaptionSelected(event)
            is Event.StartNext -> startNextEpisode(event.hadUserInteraction, event)
            is Event.PlaybackEnd -> onPlaybackEnd(event)
            is Event.StartRecommended -> onStartRecommended(event)
            is Event.ConfirmResumePlaying -> onConfirmResumePlaying(event)
            is Event.AdOnPauseShowing -> onAdOnPauseShowing(event)
            is Event.AdOnPauseHideSuccess -> onAdOnPauseHideSuccess(event)
            is Event.AdOnPauseHideFailure -> onAdOnPauseHideFailure(event)
            is Event.CloseAdOnPause -> onCloseAdOnPause()
        }
    }

    fun trimStateHistory() {
        stateSubject.skipLast(1)
    }

    // endregion

    // region Actual event impl

    private fun onStartPlaying(event: Event.StartPlaying) {
        // A fresh start has no extras-free resume position, no up-next kind and counts as not
        // manual.
        startPlayback(event.mediaId, event.extras, null, null, false, event)
    }

    /**
     * Applies a fetched media model: it resets the ad break and upcoming video, takes the duration
     * from the model, then routes the load to the cast player, the local player or a waiting
     * state.
     */
    private fun onMediaLoaded(event: Event.MediaLoaded) {
        // Snapshot taken before any emit; every later branch builds from it.
        val stateBeforeLoad = peekMediaState()
        val media = event.media
        val builder = stateBeforeLoad.toBuilder()
            .currentPlayingMedia(media)
            .currentAdBreak(null)
            .durationMs(media.video().duration)
            .upcomingVideo(null)
            .triggeredEvent(event)
            .withNowAsTimestamp(stateBeforeLoad.clock())
        // Only set media.startPositionMs() if we don't have pendingResumeOnPlay or pendingResumeOnAdBreakCompleted
        // already
        if (stateBeforeLoad.pendingResumeOnPlay() == null
            && stateBeforeLoad.pendingResumeOnAdBreakCompleted() == null && media.startPositionMs() > 0
        ) {
            // Without an earlier resume request, the media's own start position is deferred until
            // the first ad break completes. For example, a start position of 120000 becomes a
            // pending resume of 120000 with its ads flag set, which onAdBreakCompleted later seeks
            // to.
            builder.pendingResumeOnAdBreakCompleted(
                PendingResume.create(
                    media.startPositionMs(),
                    true
                )
            )
        }

        // Casting takes priority even when a local player is attached.
        if (stateBeforeLoad.isCasting) {
            // Read before the emit below clears it; the cast load consumes it at once instead of
            // waiting for a Started report.
            val pendingResumeOnPlay = stateBeforeLoad.pendingResumeOnPlay()
            // Emits Preparing before the load call, so a status update from the cast player is
            // never overwritten by a stale Preparing state.
            emitState(
                builder
                    .playbackState(PlaybackState.Preparing)
                    .pendingResumeOnPlay(null)
                    .build()
            )
            // Starts at the pending position if one exists, else at the media's start position;
            // the third argument is true only when the pending resume asked for it.
            castPlayer.load(
                media,
                pendingResumeOnPlay?.positionMs() ?: media.startPositionMs(),
                pendingResumeOnPlay != null && pendingResumeOnPlay.skipAds()
            )
        } else if (localPlayer != null) {
            // The local player always loads from 0; a pendingResumeOnPlay stays in the state and
            // onPlaybackStateChanged seeks to it once the player reports Started.
            builder.playbackState(PlaybackState.Preparing)
            emitState(builder.build())
            // The state was emitted first so that player callbacks fired during load see
            // Preparing.
            localPlayer!!.load(media, 0, false)
        } else {
            // With no player at all, broadcast media is marked Started at once, while other media
            // waits for a local player to attach.
            if (stateBeforeLoad.currentPlayingModelId() != null &&
                stateBeforeLoad.currentPlayingModelId() is BroadcastMediaModelId
            ) {
                emitState(
                    builder
                        .playbackState(PlaybackState.Started)
                        .triggeredEvent(event)
                        .build()
                )
            } else {
                // onLocalPlayerAttached watches for this state and loads the stored media into the
                // new player.
                emitState(
                    builder
                        .playbackState(PlaybackState.WaitingForLocalPlayer)
                        .triggeredEvent(event)
                        .build()
                )
            }
        }
    }

    /**
     * Binds a newly attached local player and decides whether it must load the waiting media, ask
     * the user before resuming, or simply resume.
     */
    private fun onLocalPlayerAttached(event: Event.LocalPlayerAttached) {
        if (localPlayer != null) {
            // Only logged; the new player still replaces the old one at the end of this method.
            log(3, tag) { "There is already an attached local player" }
        }

        val player = event.player
        val stateBeforeAttach = peekMediaState()
        // A media load finished while no player was attached; the new player loads it from 0.
        if (stateBeforeAttach.playbackState() === PlaybackState.WaitingForLocalPlayer) {
            emitState(
                stateBeforeAttach
                    .toBuilder()
                    .playbackState(PlaybackState.Preparing)
                    .withNowAsTimestamp(stateBeforeAttach.clock())
                    .triggeredEvent(event)
                    .build()
            )
            // This branch implies media is set, because only onMediaLoaded emits
            // WaitingForLocalPlayer, and it always sets the media first.
            player.load(stateBeforeAttach.currentPlayingMedia(), 0, false)
        } else if (stateBeforeAttach.currentPlayingModelId() is EpisodeVideoModelId && !stateBeforeAttach.isCasting
            && stateBeforeAttach.localPlayerLastDetachTimestampMs() != null
        ) {
            // Check if we should resume, or play from the beginning
            val nowMs = stateBeforeAttach.clock().elapsedRealtime()
            // The detach timestamp and nowMs come from the same clock, so the difference is plain
            // elapsed time. For example, detaching at 1000000 and reattaching at 2900000 gives
            // 1900000, which exceeds the 1800000 of the 30-minute timeout.
            val timeElapsedSinceDetach = nowMs - stateBeforeAttach.localPlayerLastDetachTimestampMs()!!
            // Ask the user to confirm resuming if the player was detached for too long
            if (timeElapsedSinceDetach > DETACH_TIMEOUT_MS) {
                // Stops the player before ConfirmingResume is emitted; onPlaybackStateChanged then
                // ignores all reports until the user decides.
                player.stop()
                emitState(
                    stateBeforeAttach
                        .toBuilder()
                        .playbackState(PlaybackState.ConfirmingResume)
                        .triggeredEvent(event)
                        .build()
                )
            } else if (!player.isPlaying()
                && stateBeforeAttach.currentPlayingMedia() != null
            ) {
                // Update playback state to started to indicate the flow is not broken and we will keep playing
                emitState(
                    stateBeforeAttach
                        .toBuilder()
                        .playbackState(PlaybackState.Started)
                        .triggeredEvent(event)
                        .build()
                )
                // Resumed after Started is emitted, so the state already reads Started when the
                // player reports.
                player.resume()
            }
        }
        // Assigned last, so the branches above still see the previous player state (null or the
        // replaced player).
        localPlayer = player
    }

    /**
     * Unbinds the local player; a detach for a player other than the attached one is ignored, so a
     * late detach from an old screen cannot clear a newer player.
     */
    private fun onLocalPlayerDetached(event: Event.LocalPlayerDetached) {
        val attachedPlayer = localPlayer
        if (attachedPlayer == null) {
            return
        } else if (attachedPlayer != event.player) {
            log(3, tag) { "Attached player is not the one to be detached" }
            return
        }

        val stateBeforeDetach = peekMediaState()
        // While casting, the local player takes no part in playback, so only the reference is
        // dropped.
        if (!stateBeforeDetach.isCasting) {
            // A destroying detach ends the session entirely: the state is reset to empty and the
            // player is stopped.
            if (event.isDestroying) {
                emitState(MediaState.emptyBuilder().triggeredEvent(event).build())
                if (localPlayer != null) {
                    localPlayer!!.stop()
                }
            } else {
                // A temporary detach keeps all playback state and records when it happened, for
                // the 30-minute check in onLocalPlayerAttached.
                emitState(stateBeforeDetach
                    .toBuilder()
                    .localPlayerLastDetachTimestampMs(stateBeforeDetach.clock().elapsedRealtime())
                    .withNowAsTimestamp(stateBeforeDetach.clock())
                    .triggeredEvent(event)
                    .build()
                )
            }
        }
        // Cleared in every branch that passed the identity checks, including the casting one.
        localPlayer = null
    }

    /**
     * Joins a cast session in one of three ways: it adopts what the receiver already plays,
     * restarts a not-yet-loaded media on cast, or moves the loaded media to cast at its current
     * position.
     */
    private fun onCastConnected(event: Event.CastConnected) {
        val state = peekMediaState()
        // A non-null id means the receiver is already playing something, and that takes over from
        // local playback.
        val currentPlayingMediaId = event.castStatus.currentPlayingMediaId()
        if (currentPlayingMediaId != null) {
            if (localPlayer != null) {
                localPlayer!!.stop()
            }
            // Position, duration and playback state come from the receiver, not from the local
            // state.
            emitState(
                state.toBuilder()
                    .castingSessionId(event.sessionId)
                    .castingDeviceName(event.deviceName)
                    .currentPlayingModelId(currentPlayingMediaId)
                    .relativePositionMs(event.castStatus.positionMs())
                    .durationMs(event.castStatus.durationMs())
                    .playbackState(event.castStatus.playbackState())
                    .withNowAsTimestamp(state.clock())
                    .triggeredEvent(event)
                    .build()
            )
            // The receiver only reports an id, so the full model is fetched and applied later if
            // the id is still current.
            observeCastMediaInfo(currentPlayingMediaId)
        } else if (state.currentPlayingModelId() != null) {
            // Stores the session first, so the state that startPlayback or the cast load reads
            // next already has the casting fields.
            emitState(
                state.toBuilder()
                    .castingSessionId(event.sessionId)
                    .castingDeviceName(event.deviceName)
                    .triggeredEvent(event)
                    .build()
            )
            // A model id without a loaded media means a load is in progress; playback restarts on
            // cast from the last relative position with its ads flag set.
            if (state.currentPlayingMedia() == null) {
                // Continue playing on google cast using the local player resume position if we are not currently playing a video
                startPlayback(
                    state.currentPlayingModelId()!!,
                    null,
                    PendingResume.create(state.relativePositionMs(), true),
                    null,
                    false,
                    event
                )
            } else {
                // The local player stops before the cast load, so both devices never play at once.
                if (localPlayer != null) {
                    localPlayer!!.stop()
                }
                // Position order: a pending seek target, then the pending post-ad-break resume,
                // else the extrapolated current position.
                val pendingResume = state.pendingResumeOnSeek()
                val position = when {
                    pendingResume != null -> pendingResume.positionMs()
                    state.pendingResumeOnAdBreakCompleted() != null -> state.pendingResumeOnAdBreakCompleted()!!
                        .positionMs()
                    else -> state.calculateCurrentPositionMs()
                }
                // False only when the current break has exactly one ad and a post-break resume is
                // pending. With no ad break, numAds() is null, which differs from 1, so the flag
                // is true.
                val shouldStartAdBreak =
                    state.currentAdBreak()?.numAds() != 1 || state.pendingResumeOnAdBreakCompleted() == null
                castPlayer.load(
                    state.currentPlayingMedia(),
                    position,
                    shouldStartAdBreak
                )
            }
        } else {
            // Nothing is playing, only record the cast session
            emitState(
                state.toBuilder()
                    .castingSessionId(event.sessionId)
                    .castingDeviceName(event.deviceName)
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Mirrors receiver status into the state while casting; a status for a different media than
     * the one already tracked is dropped.
     */
    private fun onCastStatusUpdated(event: Event.CastStatusUpdated) {
        val state = peekMediaState()
        if (state.isCasting) {
            val castStatus = event.castStatus
            val receivedMediaId = castStatus.currentPlayingMediaId()
            val oldMediaId = state.currentPlayingModelId()
            val oldMedia = state.currentPlayingMedia()
            // An unset id accepts whatever the receiver reports, which covers the first status
            // after connecting.
            if (oldMediaId == null || oldMediaId == receivedMediaId) {
                // Inside this branch the ids differ only when oldMediaId is null, so a media model
                // kept without an id is cleared rather than paired with the new id.
                emitState(
                    state.toBuilder()
                        .currentPlayingModelId(receivedMediaId)
                        .currentPlayingMedia(if (oldMedia != null && oldMediaId != receivedMediaId) null else oldMedia)
                        .durationMs(castStatus.durationMs())
                        .relativePositionMs(castStatus.positionMs())
                        .castSelectedCaptionId(castStatus.selectedCaptionId())
                        .availableCaptions(castStatus.availableCaptions())
                        .currentAdBreak(castStatus.currentPlayingAdBreak())
                        .withNowAsTimestamp(state.clock())
                        .playbackState(castStatus.playbackState())
                        .triggeredEvent(event)
                        .build()
                )
                // Fetches the model when a media id is reported but no matching model is held.
                if (receivedMediaId != null && (oldMedia == null || oldMedia.id() != receivedMediaId)) {
                    observeCastMediaInfo(receivedMediaId)
                }
            }
        }
    }

    /**
     * Moves playback back to the local player at the cast position, or resets to idle when no
     * local player or media is available.
     */
    private fun onCastDisconnected(event: Event.CastDisconnected) {
        val state = peekMediaState()

        if (state.isCasting) {
            if (localPlayer != null && state.currentPlayingMedia() != null) {
                // During an ad, the receiver's position is not a content position, so a pending
                // seek target is used instead; otherwise the position is extrapolated from the
                // last status.
                val pendingResume = state.pendingResumeOnSeek()
                val position = when {
                    pendingResume != null && state.isPlayingAd -> pendingResume.positionMs()
                    else -> state.calculateCurrentPositionMs()
                }
                // The third argument is false only when the current break holds exactly one ad; no
                // break gives true.
                localPlayer!!.load(
                    state.currentPlayingMedia(), position,
                    !(state.currentAdBreak()?.numAds() == 1)
                )
                // The ad break and the pending seek are cleared because the local load above
                // already accounts for them; the playback state is left for the local player to
                // report.
                emitState(
                    state
                        .toBuilder()
                        .castingSessionId(null)
                        .castingDeviceName(null)
                        .currentAdBreak(null)
                        .relativePositionMs(position)
                        .withNowAsTimestamp(state.clock())
                        .pendingResumeOnSeek(null)
                        .triggeredEvent(event)
                        .build()
                )
            } else {
                // With nothing to hand over, the cast media is dropped and the state returns to
                // Idle at position 0; cue points and ad data stay as they were.
                emitState(
                    state
                        .toBuilder()
                        .currentPlayingMedia(null)
                        .currentPlayingModelId(null)
                        .upcomingVideo(null)
                        .castingDeviceName(null)
                        .playbackState(PlaybackState.Idle)
                        .castingSessionId(null)
                        .relativePositionMs(0L)
                        .withNowAsTimestamp(state.clock())
                        .triggeredEvent(event)
                        .build()
                )
            }
        }
    }

    /**
     * Clears an error only if the dismissed error equals the one in the current Error state, so
     * dismissing an older error cannot hide a newer one.
     */
    private fun onErrorDismissed(event: Event.ErrorDismissed) {
        val state = peekMediaState()
        val eventError = event.error
        val error = state.playbackState() as? PlaybackState.Error
        if (eventError == error?.error) {
            emitState(state
                .toBuilder()
                .playbackState(PlaybackState.Idle)
                .triggeredEvent(event)
                .build()
            )
        }
    }

    /**
     * Applies a player's report of position and playback state, and performs the deferred seek
     * that startPlayback queued for the first Started report.
     */
    private fun onPlaybackStateChanged(event: Event.PlaybackStateChanged) {
        val state = peekMediaState()
        // Always accept the state update, regardless of detached player, segregate on MediaHandler instead
        // Only exception is ConfirmingResume because we must wait until user chooses an option during ConfirmingResume
        if (state.playbackState() === PlaybackState.ConfirmingResume) {
            // Reports are ignored while the user decides whether to resume, so a player starting
            // on its own cannot leave this state.
            return
        }

        // Without a media id, or when the report comes from the inactive route, position and
        // playback state stay unchanged; only the timestamp and triggering event update.
        val builder = state.toBuilder()
        // Ignore the reported position and playback state if the player is a local player but we are playing on cast,
        // or vice versa
        if (state.currentPlayingModelId() != null &&
            ((event.fromLocalPlayer && !state.isCasting) || (!event.fromLocalPlayer && state.isCasting))
        ) {
            // Calculate position or else use the last relative position plus the actual time elapsed
            if (event.positionMs != null) {
                // A reported position wins; otherwise the last relative position is extended by
                // the time passed since its timestamp.
                builder.relativePositionMs(event.positionMs)
            } else {
                builder.relativePositionMs(state.calculateCurrentPositionMs())
            }
            builder.playbackState(event.playbackState)
        }

        // Seek to the pending resume position on play
        val pendingResume = state.pendingResumeOnPlay()
        // Checks only the report's state, not which player sent it, but the seek is always sent to
        // the local player.
        if (event.playbackState === PlaybackState.Started && localPlayer != null && pendingResume != null) {
            // Cleared together with the seek, so the next Started report does not seek again.
            builder.pendingResumeOnPlay(null)
            localPlayer!!.seekTo(pendingResume.positionMs(), pendingResume.skipAds())
        }

        // The timestamp is refreshed on every accepted event, since relativePositionMs is measured
        // from it.
        emitState(builder.withNowAsTimestamp(state.clock()).triggeredEvent(event).build())
    }

    /**
     * Restarts the failed media from the position frozen when the error was recorded; only an
     * Error state with a known media id allows it.
     */
    private fun onRetryStart(event: Event.RetryStart) {
        val state = peekMediaState()
        val currentMediaId = state.currentPlayingModelId()
        val playbackState = state.playbackState()
        if (playbackState is PlaybackState.Error && currentMediaId != null) {
            // The error's fromPlayer flag becomes the resume's ads flag: player errors (true)
            // resume past the ads, load errors (false) do not.
            startPlayback(
                currentMediaId,
                null,
                PendingResume.create(state.calculateCurrentPositionMs(), playbackState.fromPlayer), null, false, event
            )
        }
    }

    /**
     * Resets to an empty state but keeps the cast session fields, so stopping a video does not end
     * the connection.
     */
    private fun onStopPlaying(event: Event.StopPlaying) {
        val state = peekMediaState()
        emitState(MediaState.emptyBuilder()
            .castingSessionId(state.castingSessionId())
            .castingDeviceName(state.castingDeviceName())
            .triggeredEvent(event)
            .build()
        )
        // Only the active route's player is stopped, with cast taking priority.
        if (state.isCasting) {
            castPlayer.stop()
        } else if (localPlayer != null) {
            localPlayer!!.stop()
        }
    }

    /**
     * Steps back 30000 ms; seekTo clamps the result, so at 10000 the target of -20000 becomes 0.
     */
    private fun onRewind(event: Event.Rewind) {
        val state = peekMediaState()
        seekTo(state.calculateCurrentPositionMs() - SEEK_INCREMENT_MS, event)
    }

    /**
     * Steps forward 30000 ms; seekTo caps the target at the duration.
     */
    private fun onFastForward(event: Event.FastForward) {
        val state = peekMediaState()
        seekTo(state.calculateCurrentPositionMs() + SEEK_INCREMENT_MS, event)
    }

    /**
     * Pauses the active route and marks the state Paused; without loaded media nothing happens.
     */
    private fun onPause(event: Event.Pause) {
        val state = peekMediaState()
        if (state.currentPlayingMedia() != null) {
            if (state.isCasting) {
                castPlayer.pause()
            } else {
                // With no attached local player the state still becomes Paused.
                localPlayer?.pause()
            }
            emitState(
                state.toBuilder()
                    .playbackState(PlaybackState.Paused)
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Resumes the active route and marks the state Started; without loaded media nothing happens.
     */
    private fun onResume(event: Event.Resume) {
        val state = peekMediaState()
        if (state.currentPlayingMedia() != null) {
            if (state.isCasting) {
                castPlayer.resume()
            } else {
                localPlayer?.resume()
            }
            emitState(
                state.toBuilder()
                    .playbackState(PlaybackState.Started)
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Seeks to a requested position while keeping clear of the end-of-video window, unless
     * playback is already inside it; unlike seekTo, it also runs during an ad break.
     */
    private fun onSeekFallback(event: Event.SeekFallback) {
        val state = peekMediaState()
        if (state.currentPlayingMedia() != null) {
            val currentPositionMs = state.calculateCurrentPositionMs()
            // Inside the last COMING_UP_AUTO_PLAY_MILLS before the end, the target may reach the
            // full duration.
            val seekToMs: Long = if (currentPositionMs >= state.durationMs() - MediaState.COMING_UP_AUTO_PLAY_MILLS &&
                currentPositionMs < state.durationMs()
            ) {
                // Within that window any target in 0 to the duration is kept.
                event.positionMs.coerceIn(0, state.durationMs())
            } else {
                // Elsewhere the target is capped half a window before the end. For a 600000
                // duration and a request of 599000, the result is 600000 minus half of
                // COMING_UP_AUTO_PLAY_MILLS.
                event.positionMs.coerceIn(
                    0,
                    state.durationMs() - MediaState.COMING_UP_AUTO_PLAY_MILLS / 2
                )
            }
            // The post-ad-break resume is dropped so that a later onAdBreakCompleted does not seek
            // away from this target.
            emitState(
                state
                    .toBuilder()
                    .relativePositionMs(seekToMs)
                    .withNowAsTimestamp(state.clock())
                    .triggeredEvent(event)
                    .pendingResumeOnAdBreakCompleted(null)
                    .build()
            )

            // Both players get the ads flag set, unlike seekTo, which decides it from the cue
            // points.
            if (state.isCasting) {
                castPlayer.seekTo(seekToMs, true)
            } else if (localPlayer != null) {
                localPlayer!!.seekTo(seekToMs, true)
            } else {
                log(3, tag) { "No player available to seek" }
            }
        }
    }

    /**
     * Starts the next episode held in the upcoming video; nothing happens if none is known.
     */
    private fun startNextEpisode(isByTap: Boolean, event: Event) {
        val state = peekMediaState()
        val nextEpisode = state.upcomingVideo()?.nextEpisode()
        if (nextEpisode != null) {
            val nextMediaId = EpisodeVideoModelId.create(nextEpisode.showId, nextEpisode.videoId)
            startPlayback(
                nextMediaId,
                extras = null,
                pendingResume = null,
                nue = MediaState.NextUpEnum.UP_NEXT,
                isManual = isByTap,
                event = event
            )
        }
    }

    /**
     * Plays the next episode when one is known; otherwise it resets to an empty state that keeps
     * the cast session.
     */
    private fun onPlaybackEnd(event: Event.PlaybackEnd) {
        val state = peekMediaState()
        val upcomingVideo = state.upcomingVideo()
        val nextEpisode = upcomingVideo?.nextEpisode()

        // If we have an episode we can continue with, lets play that.
        if (nextEpisode != null) {
            // Stop the current player but don't emit any state
            if (!state.isCasting && localPlayer != null) {
                // Stops whichever route is active; startPlayback also stops the local player again
                // if it is still attached.
                localPlayer!!.stop()
            } else if (state.isCasting) {
                castPlayer.stop()
            }

            // Passes false, so the play counts as a countdown start rather than a tap.
            startNextEpisode(false, event)
        } else {
            // If we don't have an episode, set it to idle
            emitState(MediaState.empty()
                .toBuilder()
                .castingSessionId(state.castingSessionId())
                .castingDeviceName(state.castingDeviceName())
                .triggeredEvent(event)
                .build()
            )
        }
    }

    /**
     * Starts the recommended episode held in the upcoming video, always counted as a tap with the
     * RECOMMENDED kind.
     */
    private fun onStartRecommended(event: Event.StartRecommended) {
        val state = peekMediaState()
        val recommendedEpisode = state.upcomingVideo()?.recommendedEpisode()
        if (recommendedEpisode != null) {
            val recommendedVideoId =
                EpisodeVideoModelId.create(recommendedEpisode.showId, recommendedEpisode.videoId)
            startPlayback(
                recommendedVideoId,
                extras = null,
                pendingResume = null,
                nue = MediaState.NextUpEnum.RECOMMENDED,
                isManual = true,
                event = event
            )
        }
    }

    /**
     * Handles the user's choice after a long detach by restarting the media without a resume
     * position; it acts only in ConfirmingResume and never while casting.
     */
    private fun onConfirmResumePlaying(event: Event.ConfirmResumePlaying) {
        val state = peekMediaState()
        val mediaId = state.currentPlayingModelId()
        if (state.playbackState() === PlaybackState.ConfirmingResume && mediaId != null) {
            if (!state.isCasting) {
                // With both pending resumes cleared by startPlayback, onMediaLoaded falls back to
                // the media's own start position if it is above 0.
                startPlayback(mediaId, extras = null, pendingResume = null, nue = null, isManual = false, event = event)
            }
        }
    }

    /**
     * Stores the reported position unconditionally and stamps it with the current time, so
     * calculateCurrentPositionMs extrapolates from this point.
     */
    private fun onPositionChanged(event: Event.PositionChanged) {
        val state = peekMediaState()
        emitState(state
            .toBuilder()
            .relativePositionMs(event.relativePositionMs)
            .withNowAsTimestamp(state.clock())
            .triggeredEvent(event)
            .build()
        )
    }

    /**
     * Updates the duration only while a media is selected and only when the value changed, so
     * repeated reports emit nothing.
     */
    private fun onDurationChanged(event: Event.DurationChanged) {
        val state = peekMediaState()
        if (state.currentPlayingModelId() != null && state.durationMs() != event.durationMs) {
            emitState(state
                .toBuilder()
                .durationMs(event.durationMs)
                .triggeredEvent(event)
                .build()
            )
        }
    }

    /**
     * Cue points are kept only while a media is selected; onAdBreakStarted and seekTo read them
     * later.
     */
    private fun onCuePointLoaded(event: Event.CuePointLoaded) {
        val state = peekMediaState()
        if (state.currentPlayingModelId() != null) {
            emitState(
                state
                    .toBuilder()
                    .cuePoints(event.cuePoints)
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Records the ad that began within the current break, or builds a one-ad break when no
     * break-start event came first.
     */
    private fun onAdStarted(event: Event.AdStarted) {
        val state = peekMediaState()
        val existingAdBreak = state.currentAdBreak()
        // An unparsable duration string gives 0.
        val duration = formattedTimeToMillis(event.duration) ?: 0L

        // The fourth argument is the parsed duration times 1000.
        val ad = CurrentPlayingAd(
            event.adId,
            event.clickthroughUrl,
            event.creativeId,
            duration * 1000, event.title, event.adSystem
        )

        // Copies the existing break so its index, ad count and duration survive; only the playing
        // ad and its index change.
        val adBreakBuilder = existingAdBreak?.toBuilder() ?: AdBreak.builder()
        adBreakBuilder.currentPlayingAd(ad)
        // This fallback break counts one ad and uses this ad's parsed duration.
        if (existingAdBreak == null) {
            // Reset to start
            adBreakBuilder
                .currentPlayingAdIndex(1)
                .adBreakIndex(-1)
                .numAds(1)
                .duration(duration)
        } else {
            // Advances the ad index and wraps past numAds back to 1. With 3 ads, index 1 becomes
            // 2, and index 3 becomes 1.
            adBreakBuilder.currentPlayingAdIndex(
                if (existingAdBreak.currentPlayingAdIndex() + 1 > existingAdBreak.numAds()) {
                    1
                } else {
                    existingAdBreak.currentPlayingAdIndex() + 1
                }
            )
        }

        emitState(
            state.toBuilder()
                .currentAdBreak(adBreakBuilder.build())
                .triggeredEvent(event)
                .build()
        )
    }

    /**
     * Clears only the finished ad and keeps the break, so ad counting continues in onAdStarted.
     */
    private fun onAdCompleted(event: Event.AdCompleted) {
        val state = peekMediaState()
        val ab = state.currentAdBreak()
        if (ab != null && ab.currentPlayingAd() != null) {
            emitState(
                state
                    .toBuilder()
                    .currentAdBreak(ab.toBuilder().currentPlayingAd(null).build())
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Opens an ad break: it matches the break to a cue point, moves the position to the break, and
     * for multi-ad breaks sets where content should resume.
     */
    private fun onAdBreakStarted(event: Event.AdBreakStarted) {
        val state = peekMediaState()
        if (state.currentPlayingMedia() == null) {
            log(4, tag) { "No current playing media" }
            return
        }

        // Find the index of the start of the adbreak, regardless of if it has been watched or not
        val cuePoints = state.cuePoints()
        // Defaults to 0 when no cue point matches, which affects the seek target below only
        // through the max.
        var adBreakPosition: Long = 0
        var adBreakIndex = -1
        for (i in cuePoints.indices) {
            val cuePoint = cuePoints[i]
            // A cue point matches within OFFSET_ERROR_MARGIN_MS on either side. A content position
            // of 299000 matches a cue at 300000 (range 298000 to 302000), and the first match
            // wins.
            if (event.contentPositionMs >= cuePoint.relativeStartPosition() - OFFSET_ERROR_MARGIN_MS &&
                event.contentPositionMs <= cuePoint.relativeStartPosition() + OFFSET_ERROR_MARGIN_MS
            ) {
                adBreakIndex = i
                adBreakPosition = cuePoint.relativeStartPosition()
                break
            }
        }

        // Only breaks with more than one ad get a resume target; a single-ad break clears any
        // earlier one.
        val pendingResumeOnSeek: PendingResume?
        if (event.numAds > 1) {
            // A seek into the break keeps its destination unless it lies before one second past
            // the break start. Seeking to 600000 through a break at 300000 keeps 600000; with no
            // seek, a content position of 300500 gives 301500.
            val seekTo: Long =
                if (state.pendingResumeOnSeek() != null) {
                    // If a user seeked into a midroll, then we should play the ads and then seek into the original destination
                    max(state.pendingResumeOnSeek()!!.positionMs(), adBreakPosition + 1000)
                } else {
                    // Resume a second after the ad break's content position
                    event.contentPositionMs + 1000
                }
            pendingResumeOnSeek = PendingResume.create(seekTo, true)
        } else {
            pendingResumeOnSeek = null
        }

        // An existing break from onAdStarted is updated rather than replaced, keeping its current
        // ad.
        val adBreakBuilder = when (val ab = state.currentAdBreak()) {
            null -> AdBreak.builder()
            else -> ab.toBuilder()
        }
        // The break resets to ad 1 with the event's ad count and duration; an unmatched cue point
        // leaves adBreakIndex null, so onAdBreakCompleted marks nothing as watched.
        val stateBuilder = state.toBuilder()
            .relativePositionMs(event.contentPositionMs)
            .currentAdBreak(
                adBreakBuilder
                    .adBreakIndex(if (adBreakIndex < 0) null else adBreakIndex)
                    .numAds(event.numAds)
                    .currentPlayingAdIndex(1)
                    .duration(event.duration)
                    .build()
            ).withNowAsTimestamp(state.clock())
            .pendingResumeOnSeek(pendingResumeOnSeek)
            .triggeredEvent(event)
            .build()

        emitState(stateBuilder)

        // Logged after the emit so the state change is not held up by a failed match.
        if (adBreakIndex < 0) {
            log(3, tag) { "Unable to find index of adbreak at content position=${event.contentPositionMs}, cuePoints=$cuePoints" }
        }
    }

    /**
     * When the player drops the ad break for low resources, it clears the break and keeps the
     * resume target for after the break.
     */
    private fun onAdBreakLostOnLowResources(event: Event.AdBreakLostOnLowResources) {
        val state = peekMediaState()
        if (state.currentAdBreak() != null) {
            val builder = state.toBuilder()
            val resumeOnAdBreakCompleted: PendingResume?
            // If we lose ad break on low resource
            if (state.pendingResumeOnSeek() != null) {
                // A pending seek target takes priority over an existing post-break resume; the
                // seek target itself stays in the state.
                resumeOnAdBreakCompleted = state.pendingResumeOnSeek()
            } else {
                resumeOnAdBreakCompleted = state.pendingResumeOnAdBreakCompleted()
            }

            emitState(
                builder
                    .currentAdBreak(null)
                    .withNowAsTimestamp(state.clock())
                    .pendingResumeOnAdBreakCompleted(resumeOnAdBreakCompleted)
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Closes the current ad break, marks its cue point watched when playing locally, and then
     * seeks to any position that was waiting for the break to end.
     */
    private fun onAdBreakCompleted(event: Event.AdBreakCompleted) {
        // Mark as watched based on the index if available
        val state = peekMediaState()
        val adBreak = state.currentAdBreak()

        if (adBreak != null) {
            val stateBuilder = state.toBuilder()
            val cuePoints = state.cuePoints()
            val adBreakIndexOrNull = adBreak.adBreakIndex()
            // Marking is skipped while casting and when the break could not be matched to a cue
            // point.
            if (!state.isCasting && adBreakIndexOrNull != null) {
                // The stored list is copied and wrapped read-only again, so the previous state's
                // list is never changed in place.
                val updatedCuePoints = ArrayList(cuePoints)
                updatedCuePoints[adBreakIndexOrNull] =
                    cuePoints[adBreakIndexOrNull].withWatched(true)
                stateBuilder.cuePoints(Collections.unmodifiableList(updatedCuePoints))

                log(2, tag) { "Marked cue point at ${cuePoints[adBreakIndexOrNull].relativeStartPosition()} as watched" }
            }

            // Both pending resumes are cleared here; the one needed below was already captured in
            // state.
            emitState(
                stateBuilder
                    .currentAdBreak(null)
                    .withNowAsTimestamp(state.clock())
                    .pendingResumeOnSeek(null)
                    .pendingResumeOnAdBreakCompleted(null)
                    .triggeredEvent(event)
                    .build()
            )
        }

        // Resume at the pending position once the ad break is over
        val pendingResumeOnAdBreakCompleted = state.pendingResumeOnAdBreakCompleted()
        // Uses the value captured before the emit above, and runs even when no ad break was
        // active.
        if (localPlayer != null && !state.isCasting && pendingResumeOnAdBreakCompleted != null) {
            // Rebuilds from the fresh state, since state is stale after the emit above; this drops
            // the pending values again for the case where no ad break was open.
            emitState(
                peekMediaState()
                    .toBuilder()
                    .pendingResumeOnAdBreakCompleted(null)
                    .pendingResumeOnSeek(null)
                    .triggeredEvent(event).build()
            )
            // The seek comes after the emit, so player reports caused by the seek meet a state
            // without pending resumes.
            localPlayer?.seekTo(
                pendingResumeOnAdBreakCompleted.positionMs(),
                pendingResumeOnAdBreakCompleted.skipAds()
            )
        }
    }

    /**
     * Turns a player failure into an Error state, dropping cast errors that arrive while no cast
     * session is active.
     */
    private fun onPlayerError(event: Event.PlayerError) {
        val state = peekMediaState()
        val throwable = event.error
        if (throwable is CastException && !state.isCasting) {
            log(4, tag, throwable) { "Ignoring cast error because cast is not connected" }
        } else {
            // The position is frozen at the extrapolated value so that onRetryStart restarts from
            // there; the fromPlayer flag is true for every error recorded here.
            emitState(
                state
                    .toBuilder()
                    .playbackState(
                        PlaybackState.Error(
                            throwable,
                            true
                        )
                    )
                    .relativePositionMs(state.calculateCurrentPositionMs())
                    .withNowAsTimestamp(state.clock())
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Updates the available captions while playing locally.
     */
    private fun onCaptionsAvailable(event: Event.CaptionsAvailable) {
        // Cast captions come from cast status, so local reports are ignored while casting or with
        // no media loaded.
        val state = peekMediaState()
        if (!state.isCasting && state.currentPlayingMedia() != null) {
            // Each language code serves as both the id and the label of its caption, and any cast
            // selection is cleared.
            emitState(
                state.toBuilder()
                    .availableCaptions(
                        event.languages.map { Caption.create(it, it) }
                    )
                    .castSelectedCaptionId(null)
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Sends the choice to the receiver, then records it; a later cast status update overwrites it
     * with the receiver's own selection.
     */
    private fun onCastCaptionSelected(event: Event.CastCaptionSelected) {
        if (peekMediaState().isCasting) {
            castPlayer.selectCaption(event.captionId)
            emitState(
                peekMediaState().toBuilder()
                    .castSelectedCaptionId(event.captionId)
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Re-emits the unchanged state with this event as trigger, so state observers learn of it;
     * this happens only while casting.
     */
    private fun onAdOnPauseShowing(event: Event) {
        val state = peekMediaState()
        if (state.isCasting) {
            emitState(
                state
                    .toBuilder()
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Re-emits the unchanged state tagged with this event, only while casting.
     */
    private fun onAdOnPauseHideSuccess(event: Event.AdOnPauseHideSuccess) {
        val state = peekMediaState()
        if (state.isCasting) {
            emitState(
                state
                    .toBuilder()
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Re-emits the unchanged state tagged with this event, only while casting.
     */
    private fun onAdOnPauseHideFailure(event: Event.AdOnPauseHideFailure) {
        val state = peekMediaState()
        if (state.isCasting) {
            emitState(
                state
                    .toBuilder()
                    .triggeredEvent(event)
                    .build()
            )
        }
    }

    /**
     * Asks the receiver to close its pause ad; nothing happens locally or when no cast session is
     * active.
     */
    private fun onCloseAdOnPause() {
        if (peekMediaState().isCasting) {
            castPlayer.closeAdOnPause()
        }
    }

    /**
     * Logs and emits the new state
     */
    private fun emitState(state: MediaState) {
        // The lambda builds the state string only when the log level passes.
        log(1, tag) { "New state = $state" }
        // Subscribers run synchronously within this call, including the recommended-video stream.
        stateSubject.onNext(state)
    }

    // endregion

    // region RX Streams

    /**
     * Whenever the playing media changes, checks on every clock tick whether the recommended video should be
     * loaded and loads it once millsToLoadRecommended reaches zero.
     */
    private fun observeRecommendedVideo() {
        // Restarts the inner stream only when the media id changes; other state changes pass
        // through the inner combineLatest instead.
        stateStream
            .distinctUntilChanged { a, b ->
                a.currentPlayingModelId() == b.currentPlayingModelId()
            }
            .switchMap { state ->
                if (state.currentPlayingModelId() == null) {
                    // No media selected means no ticking and no fetch, and switchMap disposes any
                    // earlier inner stream.
                    Observable.empty<Pair<RecommendedVideo, MediaModelIdentifier>>()
                } else {
                    // Pairs every state and every one-second tick with the latest of the other, so
                    // the countdown is re-checked on both; BehaviorSubject supplies the current
                    // state at once.
                    Observable.combineLatest(stateStream,
                        clockTicks(state.clock())) { s: MediaState, i: Long ->
                        Pair(s, i) }
                        .distinctUntilChanged { a: Pair<MediaState, Long> ->
                            a.first.millsToLoadRecommended(a.second)
                        }
                        .filter { (first, second) ->
                            // Only fetch recommendedVideo when it is time to load it
                            val timeToLoadMs = first.millsToLoadRecommended(second)
                            // The distinctUntilChanged before this filter passes 0 only when the
                            // value changes to 0, so repeated zero readings cause one fetch.
                            timeToLoadMs == 0L
                        }
                        .switchMap {
                            // Reads the id from the state captured by the outer switchMap, so the
                            // fetch always matches the media that started this inner stream.
                            log(1, tag) { "Loading recommended video for ${state.currentPlayingModelId()}" }
                            // The id is zipped with the result so the subscriber can tell whether
                            // the media changed during the fetch.
                            repository.getRecommendedVideo(state.currentPlayingModelId()!!)
                                .zipWith(
                                    Single.just(state.currentPlayingModelId()!!),
                                    { recommendedVideo, id ->
                                        Pair(
                                            recommendedVideo,
                                            id
                                        )
                                    }).toObservable()
                                .onErrorResumeNext { error: Throwable ->
                                    log(4, tag, error) { "Error loading recommended video" }
                                    // A failed fetch ends only this attempt; the outer stream
                                    // stays subscribed.
                                    Observable.empty<Pair<RecommendedVideo, MediaModelIdentifier>>()
                                }
                        }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { recommendedVideo ->
                val state = peekMediaState()
                // The state is read again on the main thread, and the result is applied only if
                // the same media is still current.
                if (recommendedVideo.second == state.currentPlayingModelId()) {
                    // Stores the next episode and the first recommended video as the upcoming
                    // video; the triggering event is left as it was.
                    val video = recommendedVideo.first
                    emitState(
                        state
                            .toBuilder()
                            .upcomingVideo(UpcomingVideo.create(video.nextEpisode, video.firstRecommendedVideo()))
                            .build()
                    )
                } else {
                    log(3, tag) { "Recommended video loaded but the original video has gone away" }
                }
            }
    }

    /**
     * Fetches the full model for a media id reported by the receiver and applies it only if that
     * id is still current when the result arrives.
     */
    private fun observeCastMediaInfo(currentPlayingMediaId: MediaModelIdentifier) {
        // No loading extras are passed for cast media.
        repository.getMedia(currentPlayingMediaId, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { media ->
                    val state = peekMediaState()
                    // Guards against a newer media id replacing this one while the fetch ran.
                    if (currentPlayingMediaId == state.currentPlayingModelId()) {
                        // The position is re-extrapolated and re-stamped, so adding the model does
                        // not shift the timeline.
                        emitState(
                            state
                                .toBuilder()
                                .currentPlayingMedia(media)
                                .relativePositionMs(state.calculateCurrentPositionMs())
                                .withNowAsTimestamp(state.clock())
                                .build()
                        )
                    }
                },
                {
                        // Errors are only logged; the state keeps the id without a model.
                        error ->
                    log(4, tag, error) { "Error getting media info for current cast playing" }
                }
            )
    }

    /**
     * Reports a media loading error and decides whether loading is retried, silently dropped or failed.
     */
    private fun handleLoadError(
        throwable: Throwable,
        mediaId: MediaModelIdentifier
    ): Observable<Any> {
        // Every error goes to the ad error reporters first, whatever its later handling.
        log(1, tag) { "Retrying on doLoadMedia due some exception" }
        // Episode ids report through the SSAI reporter with their show and video ids, broadcast
        // ids through the LSAI reporter.
        if (mediaId is EpisodeVideoModelId) {
            SsaiAdErrorReporter.recordApiError(throwable)
            val adRequestError =
                SsaiAdRequestError(
                    mediaId.showId(),
                    mediaId.videoId(),
                    "vmap not added",
                    "error loading ad-params"
                )
            SsaiAdErrorReporter.logRequestError(adRequestError)
        } else if (mediaId is BroadcastMediaModelId) {
            LsaiAdErrorReporter.recordApiError(throwable)
            val adRequestError =
                LsaiAdRequestError(
                    "vmap not added",
                    "error loading ad-params"
                )
            LsaiAdErrorReporter.logRequestError(adRequestError)
        }
        // Ignore if the media has potentially been removed
        if (throwable is NoSourceFoundException) {
            // Returning empty emits nothing to retryWhen, so no resubscription follows and loading
            // stops without reaching either subscriber callback.
            log(1, tag, throwable) { "No Source found" }
            return Observable.empty()
        } else if (throwable is SocketTimeoutException || throwable is TimeoutException) {
            // Treat timeout as okay...
            log(1, tag, throwable) { "Timeout on loading media" }
            // Record as non-fatal
            FirebaseCrashlytics.getInstance()
                .log("Timeout while loading media")
            // Timeouts are also recorded as non-fatal exceptions with the media ids as custom
            // keys.
            recordLoadError(mediaId, throwable)
            // Emitting any item makes retryWhen resubscribe, which repeats the repository fetch.
            return Observable.just<Any>(throwable)
        } else {
            log(1, tag, throwable) { "Another error" }
            // An error signal ends the retries and reaches the subscriber's error callback in
            // loadMedia.
            return Observable.error(throwable)
        }
    }

    /**
     * Stops the current player, resets the state for the new media and loads it.
     */
    private fun startPlayback(
        targetPlayingMediaId: MediaModelIdentifier,
        extras: MediaLoadingExtras?,
        pendingResume: PendingResume?,
        nue: MediaState.NextUpEnum?,
        isManual: Boolean,
        event: Event
    ) {
        // Clears the old playback, emits a Preparing state for the new id without a model, records
        // where the play came from, and then starts the fetch.
        val state = peekMediaState()

        // Only one player is stopped, and an attached local player takes precedence over cast.
        if (localPlayer != null) {
            // Stop previous player
            localPlayer!!.stop()
        } else if (state.isCasting) {
            // Stop cast playback
            castPlayer.stop()
        }

        // The new id is set before loading; loadMedia compares against it to drop results for
        // media that have since been replaced.
        val emitBuilder = state.toBuilder()
            .playbackState(PlaybackState.Preparing)
            .upcomingVideo(null)
            .currentPlayingModelId(targetPlayingMediaId)
            .currentPlayingMedia(null)
            .pendingResumeOnPlay(pendingResume)
            .pendingResumeOnAdBreakCompleted(null)
            .relativePositionMs(0L)
            .withNowAsTimestamp(state.clock())
            .triggeredEvent(event)

        // Only when an upcoming video exists is the play attributed as up next or recommended.
        if (state.upcomingVideo() == null) {
            // Startup, no up next, reset to null
            emitBuilder.upNextOrRecommended(null).showComingFrom(null).comingFromAction(null)
        } else {
            // Default to UP_NEXT unless RECOMMENDED was requested
            val actualNextAction = if (nue == null || nue == MediaState.NextUpEnum.UP_NEXT)
                // A null kind counts as UP_NEXT; for example, the restart from
                // onConfirmResumePlaying is recorded as UP_NEXT if an upcoming video exists.
                MediaState.NextUpEnum.UP_NEXT
            else
                MediaState.NextUpEnum.RECOMMENDED

            emitBuilder.upNextOrRecommended(actualNextAction)
            // The current media must be an EpisodeVideoModel whenever an upcoming video is set;
            // any other type, or null, makes this cast throw.
            emitBuilder.showComingFrom((state.currentPlayingMedia() as EpisodeVideoModel).show().id)
                .comingFromAction(if (isManual) MediaState.NextUpAction.TAP else MediaState.NextUpAction.COUNTDOWN)
        }

        // Emitted before the fetch starts, so a result is always compared against this state.
        emitState(emitBuilder.build())
        loadMedia(targetPlayingMediaId, extras)
    }

    /**
     * Fetches the media model, rejects non-broadcast models without a DASH source, retries through
     * handleLoadError, and posts MediaLoaded when the id is still current.
     */
    private fun loadMedia(targetPlayingMediaId: MediaModelIdentifier, mediaLoadingExtras: MediaLoadingExtras?) {
        // Results move to the main thread before the DASH check, so the subscriber below runs
        // there too.
        repository.getMedia(targetPlayingMediaId, mediaLoadingExtras)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.flatMap { mediaModel ->
                if (!mediaModel.video().sourceCollections.containsKey(DeliveryType.DASH) && mediaModel !is BroadcastMediaModel) {
                    // This error goes through handleLoadError like a repository error, which drops
                    // it without a retry.
                    Single.error<MediaModel>(NoSourceFoundException())
                } else {
                    // Broadcast models pass even without a DASH source.
                    Single.just(mediaModel)
                }
            }?.retryWhen { errorObservable ->
                // 3 retries for recovering from errors
                errorObservable
                    .zipWith(Flowable.range(1, 3)) { throwable: Throwable, _: Int -> throwable }
                    .flatMap { throwable -> handleLoadError(throwable, targetPlayingMediaId).toFlowable(BackpressureStrategy.BUFFER) }
            }
            ?.subscribe(
                { mediaModel ->
                    // Ignore if another media was requested meanwhile
                    if (targetPlayingMediaId == peekMediaState().currentPlayingModelId()) {
                        // Goes back through postEvent, so event observers see MediaLoaded and the
                        // main-thread check applies.
                        postEvent(Event.MediaLoaded(mediaModel))
                    }
                },
                { throwable ->
                    if (targetPlayingMediaId == peekMediaState().currentPlayingModelId()) {
                        // Load errors carry fromPlayer false, so a retry resumes without skipping
                        // ads; the trigger is null because no event caused this state.
                        emitState(
                            peekMediaState().toBuilder()
                                // Retries exhausted or the error is not retryable
                                .triggeredEvent(null)
                                .playbackState(
                                    PlaybackState.Error(
                                        throwable,
                                        false
                                    ))
                                .build()
                        )
                    }
                }
            )
    }

    /**
     * Moves playback to a clamped position, records it as the pending seek target, and asks the
     * active player to seek; it does nothing without media or during an ad break.
     */
    private fun seekTo(positionMs: Long, event: Event) {
        val state = peekMediaState()
        val media = state.currentPlayingMedia()
        // Don't seek during ad breaks
        if (media != null && state.currentAdBreak() == null) {
            // Extrapolated from the last position and timestamp, since the state holds no live
            // player position.
            val oldPositionMs = state.calculateCurrentPositionMs()

            val seekTo: Long = if (oldPositionMs >= state.durationMs() - MediaState.COMING_UP_AUTO_PLAY_MILLS &&
                oldPositionMs < state.durationMs()
            ) {
                // Any target is clamped to 0 to the duration.
                positionMs.coerceIn(0, state.durationMs())
            } else {
                positionMs.coerceIn(0, state.durationMs())
            }
            // The target is stored as the pending seek with its ads flag set, which
            // onAdBreakStarted and the cast hand-overs read if a break interrupts the seek.
            val builder =
                state.toBuilder().relativePositionMs(seekTo).pendingResumeOnSeek(PendingResume.create(seekTo, true))
                    .withNowAsTimestamp(state.clock())
                    .triggeredEvent(event)
            emitState(builder.build())

            if (state.isCasting) {
                // The cast player always gets the ads flag false.
                castPlayer.seekTo(seekTo, false)
            } else if (localPlayer != null) {
                // Computed from the state read before the emit, so this is the position before the
                // seek.
                val newPositionMs = state.calculateCurrentPositionMs()

                // Skip ads only when seeking forward without passing an unwatched ad break
                val skipAds = if (seekTo > newPositionMs) {
                    // Looks for an unwatched ad break that the seek would jump over.
                    var found = false
                    val cuePoints = state.cuePoints()
                    for (cuePoint in cuePoints) {
                        val adBreakStartTime = cuePoint.relativeStartPosition()
                        // Compares against the unclamped request. From 100000 to 400000 with an
                        // unwatched cue at 300000, the break is found, so the ads flag is false;
                        // if that cue were watched it would be true.
                        if (newPositionMs <= adBreakStartTime && adBreakStartTime < positionMs && !cuePoint.watched()) {
                            found = true
                            break
                        }
                    }
                    // Seeking backward or to the same place always gives false.
                    !found
                } else {
                    false
                }

                localPlayer!!.seekTo(seekTo, skipAds)
            } else {
                log(2, tag) { "No player available to seek" }
            }
        }
    }

    // endregion

    private fun recordLoadError(mediaId: MediaModelIdentifier, throwable: Throwable) {
        // Custom keys are set before the exception is recorded, so the report carries the media
        // ids.
        if (mediaId is EpisodeVideoModelId) {
            val episodeVideoModelId = mediaId as EpisodeVideoModelId
            FirebaseCrashlytics.getInstance()
                .setCustomKey("ShowId", episodeVideoModelId.showId())
            FirebaseCrashlytics.getInstance().setCustomKey("VideoId", episodeVideoModelId.videoId())
        } else if (mediaId is BroadcastMediaModelId) {
            val broadcastMediaModelId = mediaId as BroadcastMediaModelId
            // Broadcast media is identified by its Brightcove video id.
            FirebaseCrashlytics.getInstance()
                .setCustomKey("BrightcoveVideoId", broadcastMediaModelId.brightcoveVideoId())
        }
        // Recorded for every id type, including ones that set no custom keys.
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    companion object {
        /**
         * 30 minutes is 1800000 ms; a longer detach makes the user confirm resuming.
         */
        private val DETACH_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(30)

        /**
         * Step used by Rewind and FastForward, 30000 ms.
         */
        private const val SEEK_INCREMENT_MS = 30 * 1000L

        // Tolerance when matching an ad break's content position to a cue point
        private const val OFFSET_ERROR_MARGIN_MS: Long = 2000

        /**
         * Parses an H:M:S string by adding hours times 3600, minutes times 60 and the rounded
         * seconds; for example "01:02:03.6" gives 3600 + 120 + 4 = 3724.
         */
        fun formattedTimeToMillis(formattedTime: String): Long? {
            // Expects at least three colon-separated fields; any field that is not a number yields
            // null.
            val t = formattedTime.split(":").toTypedArray()
            // Each step runs only if the one before it parsed, so one bad field nulls the whole
            // result.
            return t[0].toIntOrNull()?.let { (it * 60 * 60).toLong() }
                ?.let { hours ->
                    t[1].toIntOrNull()?.let { minutes ->
                        minutes * 60
                    }?.let { minutes ->
                        t[2].toDoubleOrNull()?.let { seconds ->
                            seconds.roundToLong()
                        }?.let { seconds ->
                            hours.plus(minutes + seconds)
                        }
                    }
                }
        }

        /**
         * Emits the clock's elapsedRealtime once a second on the main thread, not a tick count,
         * with the first value one second after subscribing.
         */
        private fun clockTicks(clock: Clock): Observable<Long> {
            return Observable
                    .interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .map { ignored -> clock.elapsedRealtime() }
        }
    }
}

/**
 * Logs through [AdLogger] when [level] reaches its minimum level.
 */
private inline fun log(level: Int, tag: String, throwable: Throwable? = null, message: () -> String) {
    // Being inline, the message lambda is never built into a string when the level is below
    // AdLogger.minLevel.
    if (level >= AdLogger.minLevel) {
        AdLogger.output(level, tag, message(), throwable)
    }
}
