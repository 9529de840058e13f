/*
 * Wraps each one-shot call on the show data source in a cold flow that emits Result.Loading and
 * then the data source's Result. Nothing is fetched until a collector starts, and each new
 * collection repeats the call.
 */
package showrepo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.Channels
import nz.co.minonia.common.model.HomePageMobile
import nz.co.minonia.common.model.PlatformGroup
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowInWatchlist
import nz.co.minonia.common.model.result.Result

internal class ShowApiRepositoryImpl(
    private val showApiDataSource: ShowRepository
) : ShowFlowRepository {

    /**
     * If the data source call throws, the flow fails right after Loading instead of emitting a
     * Result.
     */
    override fun getShow(showId: String): Flow<Result<Show>> = flow {
        emit(Result.Loading)
        emit(showApiDataSource.getShow(showId))
    }

    override fun getChannels(): Flow<Result<Channels>> = flow {
        emit(Result.Loading)
        emit(showApiDataSource.getChannels())
    }

    override fun getAllShows(): Flow<Result<AllShows>> = flow {
        emit(Result.Loading)
        emit(showApiDataSource.getAllShows())
    }

    override fun addToWatchlist(watchlist: ShowInWatchlist): Flow<Result<List<Show>>> = flow {
        emit(Result.Loading)
        emit(showApiDataSource.addToWatchlist(watchlist))
    }

    /**
     * A null id is passed through unchanged to the data source.
     */
    override fun removeFromWatchlist(showInWatchListId: String?): Flow<Result<List<Show>>> = flow {
        emit(Result.Loading)
        emit(showApiDataSource.removeFromWatchlist(showInWatchListId))
    }

    override fun getWatchlist(): Flow<Result<List<Show>>> = flow {
        emit(Result.Loading)
        emit(showApiDataSource.getWatchlist())
    }

    override fun getHomePage(): Flow<Result<HomePageMobile>> = flow {
        emit(Result.Loading)
        // The home page is always requested for the mobile platform group, whatever the caller is.
        emit(showApiDataSource.getHomePageMobile(PlatformGroup.MOBILE))
    }
}
