/*
 * Implements ShowRepository on top of ShowApi. Each call except the home page builds a Call and
 * passes it to the inherited execute.
 */
package showrepo

import api.CallExecutor
import logging.Logger
import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.Channels
import nz.co.minonia.common.model.HomePageMobile
import nz.co.minonia.common.model.PlatformGroup
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowInWatchlist
import nz.co.minonia.common.model.result.Result
import retrofit2.HttpException

class ShowRepositoryImpl(private val showApi: ShowApi) : ShowRepository, CallExecutor() {

    override fun getShow(showId: String): Result<Show> = execute(showApi.getShow(showId))

    override fun getChannels(): Result<Channels> = execute(showApi.getChannels())

    override fun getAllShows(): Result<AllShows> = execute(showApi.getAllShows())

    override fun addToWatchlist(watchlist: ShowInWatchlist): Result<List<Show>> =
        execute(showApi.addToWatchlist(watchlist))

    override fun removeFromWatchlist(showInWatchListId: String?): Result<List<Show>> =
        execute(showApi.removeFromWatchlist(showInWatchListId))

    override fun getWatchlist(): Result<List<Show>> =
        execute(showApi.getWatchlist())

    /**
     * Handled inline because the DTO must be converted with platformGroup before it is wrapped.
     * Call.execute blocks the calling thread. A non-2xx response becomes an Error carrying an
     * HttpException and the status code, an empty body gives Success(null), and any thrown
     * exception is logged and returned as an Error with no code.
     */
    override fun getHomePageMobile(platformGroup: PlatformGroup): Result<HomePageMobile> {
        val homePageApi = showApi.getHomePage()
        return try {
            val response = homePageApi.execute()
            if (response.isSuccessful) {
                Result.Success(response.body()?.toMobileModel(platformGroup))
            } else {
                Result.Error(HttpException(response), code = response.code())
            }
        } catch (ex: Exception) {
            Logger.Forest.error(ex)
            Result.Error(ex)
        }
    }

}
