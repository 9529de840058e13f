/*
 * Declares blocking show operations that return each outcome as a Result, with a success or an
 * error, instead of as a Retrofit Call.
 */
package showrepo

import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.Channels
import nz.co.minonia.common.model.HomePageMobile
import nz.co.minonia.common.model.PlatformGroup
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowInWatchlist
import nz.co.minonia.common.model.result.Result
import retrofit2.http.Body

interface ShowRepository {
    fun getShow(showId: String): Result<Show>

    fun getChannels(): Result<Channels>

    fun getAllShows(): Result<AllShows>

    fun addToWatchlist(@Body watchlist: ShowInWatchlist): Result<List<Show>>

    fun removeFromWatchlist(@Body showInWatchListId: String?): Result<List<Show>>

    fun getWatchlist(): Result<List<Show>>

    /**
     * The platform group decides how the home page DTO is turned into the mobile model.
     */
    fun getHomePageMobile(platformGroup: PlatformGroup): Result<HomePageMobile>
}
