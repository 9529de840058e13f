/*
 * Closed set of player states: objects for states with no data, and data classes for errors and
 * buffering progress, so a when over them can be exhaustive.
 */
package nz.co.minonia.common.model.state

sealed interface PlaybackState {
    object Idle : PlaybackState {
        /**
         * Each object overrides toString so logs show the plain state name instead of the default
         * object text.
         */
        override fun toString(): String = "Idle"
    }
    data class Error(val error: Throwable, val fromPlayer: Boolean) : PlaybackState
    object WaitingForLocalPlayer : PlaybackState {
        override fun toString(): String = "WaitingForLocalPlayer"
    }
    object Preparing : PlaybackState {
        override fun toString(): String = "Preparing"
    }
    object ConfirmingResume : PlaybackState {
        override fun toString(): String = "ConfirmingResume"
    }
    object Started : PlaybackState {
        override fun toString(): String = "Started"
    }
    data class Buffering(val progress: Int) : PlaybackState
    object Paused : PlaybackState {
        override fun toString(): String = "Paused"
    }
}
