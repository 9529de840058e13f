/*
 * Holds the home screen's state and works out which hero video to play. The hero's watch states
 * come from the watch-state history, looked up by show id. playVideoId and playExtId then choose
 * between the show's easy-watch defaults, the first watch state and that state's next-up entry.
 * isHeroPartiallyWatched checks the state of one specific video.
 */
package app.home

import kotlinx.coroutines.flow.Flow
import nz.co.minonia.common.model.Belt
import nz.co.minonia.common.model.BeltItem
import nz.co.minonia.common.model.Broadcast
import nz.co.minonia.common.model.EpisodeHistory
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowItem
import nz.co.minonia.common.model.Sponsor
import nz.co.minonia.common.model.WatchState
import nz.co.minonia.common.model.WatchStateHistory

data class HomeUiState(
    val isLoading: Boolean = false,
    val heroItem: BeltItem? = null,
    var heroSponsor: Sponsor? = null,
    val watchList: List<Show>? = null,
    val heroInWatchlist: Boolean = false,
    val heroMinutesTotal: Float = 0.0f,
    val heroMinutesRemaining: Float = 0.0f,
    val belts: MutableList<Belt>? = ArrayList(),
    val episodeHistory: EpisodeHistory? = null,
    val channelDataFlow: Flow<List<Broadcast>>? = null,
    val watchStateHistory: WatchStateHistory? = null,
) {

    private val watchStates: List<WatchState>?
        get() {
            // If heroItem is not a ShowItem, the lookup uses an empty show id. Null entries are
            // dropped. A null history gives null, which sends both getters to the easy-watch
            // fallback.
            return watchStateHistory?.findStateByShowId((heroItem as? ShowItem)?.show?.id.orEmpty())?.filterNotNull()
        }

    val playVideoId: String?
        get() {
            // This cast throws when heroItem is null or not a ShowItem, so callers must only read
            // it for a show hero.
            val heroShowItem = heroItem as ShowItem
            // The override flag wins first. Otherwise, if the first watch state is
            // PARTIALLY_WATCHED with videoId "v2", the result is "v2". Failing that, the next-up
            // video is used, then the easy-watch video.
            return if (heroShowItem.show.easyWatch?.overrideHistory == true) {
                heroShowItem.show.easyWatch?.videoId
            } else if (watchStates != null) {
                if (watchStates?.firstOrNull()?.state == WatchState.State.PARTIALLY_WATCHED) {
                    watchStates?.firstOrNull()?.videoId
                } else if (watchStates?.firstOrNull()?.nextUp?.videoId != null) {
                    watchStates?.firstOrNull()?.nextUp?.videoId
                } else {
                    heroShowItem.show.easyWatch?.videoId
                }
            } else {
                heroShowItem.show.easyWatch?.videoId
            }
        }

    val playExtId: String?
        get() {
            val heroShowItem = heroItem as ShowItem
            return if (heroShowItem.show.easyWatch?.overrideHistory == true) {
                heroShowItem.show.easyWatch?.extId
            } else if (watchStates != null) {
                if (watchStates?.firstOrNull()?.state == WatchState.State.PARTIALLY_WATCHED) {
                    // For a partially watched state this returns the show's own extId, not an id
                    // taken from the watch state.
                    heroShowItem.show.extId
                } else if (watchStates?.firstOrNull()?.nextUp?.extId != null) {
                    watchStates?.firstOrNull()?.nextUp?.extId
                } else {
                    heroShowItem.show.easyWatch?.extId
                }

            } else {
                heroShowItem.show.easyWatch?.extId
            }
        }

    val isHeroPartiallyWatched: Boolean
        get() {
            val item = heroItem as? ShowItem
            // History is only consulted when the flag is exactly false. A null easyWatch or a null
            // flag gives false.
            if (item?.show?.easyWatch?.overrideHistory == false) {
                val found = watchStateHistory?.findStateByVideoId(
                    item.show.id.orEmpty(),
                    item.show.easyWatch?.videoId
                )
                return found?.state == WatchState.State.PARTIALLY_WATCHED
            }
            return false
        }
}
