/*
 * Models a video's watch state as watched, partly watched with a stored position, or none, with
 * optional show and season ids.
 */
package nz.co.minonia.common.model

sealed class NewWatchState {
  data class Watched(val showId: String? = null, val seasonId: String? = null): NewWatchState()
  data class PartiallyWatched(val currentPositionMills: Long, val showId: String? = null, val seasonId: String? = null): NewWatchState()
  object None: NewWatchState()
}
