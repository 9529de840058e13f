/*
 * Holds watch states keyed by video id and answers lookups over them. The searches walk the map's
 * keys in iteration order and return the first matching id with its state, or null when nothing
 * matches. A single lookup by id falls back to None when the id is absent.
 */
package nz.co.minonia.common.model

data class NewWatchStateHistory(private val statesByVideoID: Map<String, NewWatchState>) {

  companion object {
    @JvmStatic
    val EMPTY = NewWatchStateHistory(emptyMap())

  }

  fun firstNewWatchStateOrNullAsPair(predicate: (NewWatchState) -> Boolean): Pair<String, NewWatchState>? {
    statesByVideoID.keys.forEach { videoID ->
      val newState = statesByVideoID[videoID] ?: return@forEach
      if (predicate(newState)) {
        return videoID to newState
      }
    }
    return null
  }

  /**
   * Only Watched and PartiallyWatched entries match, and only when both show and season ids equal
   * the arguments; None entries are skipped.
   */
  fun firstWatchStateOrNullByShowAndSeason(showId: String, seasonId: String): Pair<String, NewWatchState>? {
    statesByVideoID.keys.forEach { videoID ->
      val newState = statesByVideoID[videoID]
      when (newState) {
        is NewWatchState.PartiallyWatched -> {
          if (newState.showId == showId && newState.seasonId == seasonId) {
            return videoID to newState
          }
        }

        is NewWatchState.Watched -> {
          if (newState.showId == showId && newState.seasonId == seasonId) {
            return videoID to newState
          }
        }

        else -> {}
      }
    }
    return null
  }

  fun get(videoId: String): NewWatchState = statesByVideoID[videoId] ?: NewWatchState.None
}
