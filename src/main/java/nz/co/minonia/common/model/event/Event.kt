package nz.co.minonia.common.model.event

import media.MediaPlayer
import nz.co.minonia.common.model.MediaLoadingExtras
import nz.co.minonia.common.model.MediaModel
import nz.co.minonia.common.model.MediaModelIdentifier
import nz.co.minonia.common.model.state.BCAdPod
import nz.co.minonia.common.model.state.PlaybackState

/**
 * All events are declared inside this sealed class, so any exhaustive when over Event stops
 * compiling until a newly added subclass is handled. Data-class events compare by their fields,
 * but Throwable does not override equals, so two error events carrying different exception
 * instances are never equal.
 */
sealed class Event {

    /**
     * StartPlaying() - Plays a new media item
     */
    data class StartPlaying(val mediaId: MediaModelIdentifier, val extras: MediaLoadingExtras?) : Event()

    object StartRecommended: Event(){
        /**
         * An object's default toString prints the class name with an identity hash. Each
         * parameterless event overrides it to print only its name, matching the readable output of
         * the data-class events.
         */
        override fun toString(): String {
            return "StartRecommended"
        }
    }

    data class StartNext(val hadUserInteraction: Boolean) : Event()


    object RetryStart : Event() {
        override fun toString(): String {
            return "RetryStart"
        }
    }
    /**
     * StopPlaying() - Marks the playback of an item as complete and pauses playback
     */
    object StopPlaying : Event() {
        override fun toString(): String {
            return "StopPlaying"
        }
    }

    /**
     * Pause() - Stops current playback and maintains state
     */
    object Pause : Event() {
        override fun toString(): String {
            return "Pause"
        }
    }

    /**
     * CloseAdOnPause() - Closes ad on pause when user clicks X
     */
    object CloseAdOnPause : Event() {
        override fun toString(): String {
            return "CloseAdOnPause"
        }
    }

    /**
     * AdOnPauseHideSuccess() - Triggered when ad on pause view gets hidden successfully
     */
    object AdOnPauseHideSuccess : Event() {
        override fun toString(): String {
            return "AdOnPauseHideSuccess"
        }
    }

    /**
     * AdOnPauseHideFailure() - Triggered when ad on pause view fails to be hidden
     */
    object AdOnPauseHideFailure : Event() {
        override fun toString(): String {
            return "AdOnPauseHideFailure"
        }
    }

    /**
     * AdOnPauseShowing() - Triggered when ad on pause view is showing
     */
    object AdOnPauseShowing : Event() {
        override fun toString(): String {
            return "AdOnPauseShowing"
        }
    }

    /**
     * Resume() - Resumes playback
     */
    object Resume : Event() {
        override fun toString(): String {
            return "Resume"
        }
    }

    /**
     * ConfirmResumePlaying() - Dismisses retry/resume timeout notice and resumes playback
     */
    object ConfirmResumePlaying : Event() {
        override fun toString(): String {
            return "ConfirmResumePlaying"
        }
    }

    /**
     * MediaLoaded() - Triggers completion of media item loading
     */
    data class MediaLoaded(val media: MediaModel) : Event()

    /**
     * Seek() - Jumps media to a marker in the stream
     */
    data class Seek(val positionMs: Long) : Event()

    /**
     * Fallback for when Seek() fails
     */
    data class SeekFallback(val positionMs: Long) : Event()

    /**
     * LocalPlayerAttached() - Reported when local player is instantiated
     */
    data class LocalPlayerAttached(val player: MediaPlayer) : Event()

    /**
     * LocalPlayerDetached() - Reported when local player is released
     */
    data class LocalPlayerDetached(val isDestroying: Boolean, val player: MediaPlayer?) : Event()

    /**
     * FastForward() - Skips forward - user requested
     */
    object FastForward : Event() {
        override fun toString(): String {
            return "FastForward"
        }
    }

    /**
     * Rewind() - Skips backward - user requested
     */
    object Rewind : Event() {
        override fun toString(): String {
            return "Rewind"
        }
    }

    /**
     * PlaybackEnd() - Playback of the current item has ended
     */
    object PlaybackEnd : Event() {
        override fun toString(): String {
            return "PlaybackEnd"
        }
    }

    /**
     * ErrorDismissed() - Dismisses error overlay
     */
    data class ErrorDismissed(val error: Throwable) : Event()

    /**
     * PlayerError() - Carries error info
     */
    data class PlayerError(val error: Throwable) : Event()

    data class PositionChanged(val relativePositionMs: Long) : Event()

    data class DurationChanged(val durationMs: Long) : Event()

    /**
     * positionMs is nullable, so a state change may arrive without any position, and handlers must
     * not read one unconditionally.
     */
    data class PlaybackStateChanged(
            val playbackState: PlaybackState,
            val positionMs: Long?,
            val fromLocalPlayer: Boolean
    ) : Event()

    /**
     * AdStarted() - Event triggered when an ad is in playback
     */
    data class AdStarted(
            val adId: String?,
            val clickthroughUrl: String?,
            val creativeId: String?,
            val duration: String,
            val title: String?,
            val adSystem: String?
    ) : Event()

    /**
     * AdCompleted() - Event triggered when an ad completes playback
     */
    object AdCompleted : Event() {
        override fun toString(): String {
            return "AdCompleted"
        }
    }

    /**
     * AdBreakStarted() - Event triggered when an ad break is in playback
     */
    data class AdBreakStarted(
            val contentPositionMs: Long,
            val numAds: Int,
            val fromLocalPlayer: Boolean,
            val duration: Long
    ) : Event()

    /**
     * AdBreakCompleted() - Event triggered when an ad breaks completes playback
     */
    object AdBreakCompleted : Event() {
        override fun toString(): String {
            return "AdBreakCompleted"
        }
    }

    /**
     * AdBreakLostOnLowResources() - Event triggered when an ad break is lost on low resources
     */
    object AdBreakLostOnLowResources : Event() {
        override fun toString(): String {
            return "AdBreakLostOnLowResources"
        }
    }

    /**
     * CuePointLoaded() - Event triggered when cue points are loaded
     */
    data class CuePointLoaded(val cuePoints: List<BCAdPod>) : Event()

    data class CastConnected(val sessionId: String, val deviceName: String, val castStatus: CastStatus) : Event()

    /**
     * Unlike CastConnected, the session id here may be null, so a disconnect has to be handled
     * even when no session id comes with it.
     */
    data class CastDisconnected(val sessionId: String?) : Event()

    /**
     * A null captionId is a valid selection and must be accepted by handlers.
     */
    data class CastCaptionSelected(val captionId: String?) : Event()

    data class CastStatusUpdated(val castStatus: CastStatus) : Event()

    /**
     * Data-class equality compares list contents, so the same languages in a new list instance
     * give an equal event. An empty list is allowed by the type.
     */
    data class CaptionsAvailable(val languages: List<String>) : Event()
}
