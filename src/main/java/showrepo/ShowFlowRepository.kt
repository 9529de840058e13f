/*
 * Exposes the same show, channel, watchlist and home page operations as an asynchronous source per
 * call, each wrapped in a Result.
 */
package showrepo

import async.AsyncSource
import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.Channels
import nz.co.minonia.common.model.HomePageMobile
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowInWatchlist
import nz.co.minonia.common.model.result.Result

interface ShowFlowRepository {
    fun getShow(showId: String): AsyncSource<Result<Show>>
    fun getChannels(): AsyncSource<Result<Channels>>
    fun getAllShows(): AsyncSource<Result<AllShows>>
    fun addToWatchlist(watchlist: ShowInWatchlist): AsyncSource<Result<List<Show>>>
    fun removeFromWatchlist(showInWatchListId: String?): AsyncSource<Result<List<Show>>>
    fun getWatchlist(): AsyncSource<Result<List<Show>>>
    /**
     * Unlike ShowRepository.getHomePageMobile, this takes no platform group.
     */
    fun getHomePage(): AsyncSource<Result<HomePageMobile>>
}
