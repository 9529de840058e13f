/*
 * Holds an immutable snapshot of the loaded show screen, and is itself sent as an
 * EpisodeListEvent. Its derived properties are recomputed from show, seasonSelectedId and
 * watchStateHistory on every access. buildAdData reads nested ad-targeting JSON and show fields
 * into an AdData. resumeEpisode chooses the episode to play, and defaultSeasonId uses it to pick
 * the starting season. sortedEpisodes orders the selected season by the show's episode order.
 */
package ui.show

import app.ui2.isNotEmpty
import com.google.common.base.Charsets
import com.google.common.hash.Hashing
import nz.co.valralor.vod.MediaApp
import nz.co.valralor.vod.models.config.AdData
import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.Episode
import nz.co.minonia.common.model.EpisodeOrder
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.WatchState
import nz.co.minonia.common.model.WatchStateHistory
import ui.list.EpisodeListStatus

data class LoadedState(
  val isLoading: Boolean?,
  val show: Show?,
  val seasonSelectedId: String,
  val episodeListState: EpisodeListStatus,
  val isAddedToWatchlist: Boolean,
  val isMenuOpened: Boolean,
  val watchState: List<WatchState>?,
  val showBlurredToolbar: Boolean,
  val watchStateHistory: WatchStateHistory?,
  val adParams: AdParams?,
  val genres: String?,
) : EpisodeListEvent {

  fun buildAdData(): AdData {
    // Reads adTypes.showRelatedAds.cust_params; a missing key at any step yields null.
    val adUnitId = adParams?.adTargetingParams?.get("adTypes")?.asJsonObject?.get("showRelatedAds")?.asJsonObject?.get("cust_params")?.asString
    val adAdhoc = adParams?.adTargetingParams?.get("adTypes")?.asJsonObject?.get("showRelatedAds")?.asJsonObject?.get("iu_parts")?.asString
    // The app key is MD5-hashed to a hex string; with no key the player id is empty.
    val playerId = MediaApp.requireApp().getAppKey()?.let { Hashing.md5().hashString(it, Charsets.UTF_8, ).toString() } ?: ""
    val channel = show?.channel?.adName
    val genres = show?.genres as? MutableList<String>
    val videoId = show?.name
    val videoTitle = show?.showAdName
    // If no season matches, indexOf receives null and returns -1 unless the list holds a null. It
    // falls back to 0 only when show or seasons is null.
    val videoIndex = show?.seasons?.indexOf(show.seasons?.firstOrNull { s -> s.seasonId == seasonSelectedId }) ?: 0
    val currentVideoId = show?.id ?: ""
    return AdData(
      adUnitId,
      adAdhoc,
      playerId,
      channel,
      genres,
      videoId,
      videoTitle,
      "320x50",
      currentVideoId,
      videoIndex,
      false
    )
  }

  val selectedSeason get() = validSeasons?.firstOrNull { it.seasonId == seasonSelectedId }

  /**
   * An override flag, or a movie with extras, goes straight to the easyWatch video. Otherwise the
   * first watch state for the show decides the episode. Partially watched resumes that video; any
   * other state uses its nextUp.
   */
  val resumeEpisode: Episode? get() {
    if (show?.easyWatch?.overrideHistory == true ||
      (show?.isMovie() == true && show.extras.isNotEmpty)
    ) {
      return show.findEpisodeByVideoId(show.easyWatch?.videoId)
    }

    // Any non-null history for the show returns from the getter here, even an empty list: then
    // nextUp is null and the easyWatch fallback below is not reached.
    getWatchStatesForShow()?.also { watchStates ->
      val firstWatchState = watchStates.firstOrNull()
      return if (firstWatchState?.state == WatchState.State.PARTIALLY_WATCHED) {
        // Return the resume episode if someone has not finished watching.
        show?.findEpisodeByVideoId(firstWatchState.videoId)
      } else {
        // All watched. Or not started yet or just finished episodes.
        show?.findEpisodeByVideoId(firstWatchState?.nextUp?.videoId)
      }
    }

    return show?.findEpisodeByVideoId(show.easyWatch?.videoId)
  }

  private fun getWatchStatesForShow() = watchStateHistory?.findStateByShowId(show?.id.orEmpty())

  val sortedEpisodes: List<Episode> get() {
    // The "extras" pseudo-season returns the show's extras without sorting.
    if (seasonSelectedId == extrasSeasonId) {
      return extraEpisodes
    }

    val episodes = show?.getEpisodesBy(seasonSelectedId) ?: return emptyList()

    // Example: aired dates 3, 1, 2 become 1, 2, 3 with OldestFirst and 3, 2, 1 with NewestFirst.
    // Any other order keeps the server's order.
    return when (show.episodeOrder) {
      EpisodeOrder.OldestFirst -> episodes.sortedWith(AiredDateAscComparator())
      EpisodeOrder.NewestFirst -> episodes.sortedWith(AiredDateDescComparator())
      else -> episodes
    }
  }

  val extraEpisodes: List<Episode> get() = show?.extras ?: emptyList()

  val extrasSeasonId get() = "extras"

  /**
   * Example: if the resume episode is in s2 and the first valid season is s1, this returns s2 when
   * s2 is valid, else null. When the two ids are equal, including both null, it returns the first
   * valid season.
   */
  val defaultSeasonId: String? get() {
    val firstEpisodeSeasonId = resumeEpisode?.seasonId
    val firstSeasonId = validSeasons?.firstOrNull()?.seasonId

    return if (firstEpisodeSeasonId == firstSeasonId) {
      // Use the first valid season.
      validSeasons?.firstOrNull()?.seasonId
    } else {
      // Use the season of the resume episode.
      val season = validSeasons?.find { it.seasonId == resumeEpisode?.seasonId }
      season?.seasonId
    }
  }

  val validSeasons get() = show?.validSeasons

  /**
   * Both checks are false when validSeasons is null, not only when the size differs.
   */
  val hasNoSeasons: Boolean get() {
    return validSeasons?.size == 0
  }

  val hasSingleSeason: Boolean get() {
    return validSeasons?.size == 1
  }

  val seasonName: String? get() {
    return validSeasons?.firstOrNull { it.seasonId == seasonSelectedId }?.name
  }

  class AiredDateAscComparator : Comparator<Episode> {
    override fun compare(o1: Episode, o2: Episode): Int {
      // compareValues places null aired dates before non-null ones.
      return compareValues(o1.airedDate, o2.airedDate)
    }
  }

  class AiredDateDescComparator : Comparator<Episode> {
    override fun compare(o1: Episode, o2: Episode): Int {
      // Swapping the arguments reverses the order, so null aired dates sort last.
      return compareValues(o2.airedDate, o1.airedDate)
    }
  }
}
