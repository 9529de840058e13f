/*
 * Wraps each data source request in a cold flow that emits Result.Loading, then the one Result
 * from the data source, and then completes. The flow body runs again for every collector, so each
 * collection starts a new request.
 */
package profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import nz.co.minonia.common.model.EpisodeHistory
import nz.co.minonia.common.model.WatchStateHistory
import nz.co.minonia.common.model.result.Result

class ProfileApiRepositoryImpl(private val profileApiDataSource: ProfileApiDataSource) : ProfileApiRepository {

    override fun getAllWatchStateHistory(): Flow<Result<WatchStateHistory>> = flow {
        emit(Result.Loading)
        emit(profileApiDataSource.getWatchStateHistory())
    }


    override fun getPartiallyWatchedEpisodes(): Flow<Result<EpisodeHistory>> = flow {
        emit(Result.Loading)
        emit(profileApiDataSource.getEpisodeHistory())
    }

}
