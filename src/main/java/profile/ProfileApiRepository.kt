/*
 * Exposes each profile history as a Flow of Result, for callers that collect both the request's
 * progress and its outcome.
 */
package profile

import kotlinx.coroutines.flow.Flow
import nz.co.minonia.common.model.EpisodeHistory
import nz.co.minonia.common.model.WatchStateHistory
import nz.co.minonia.common.model.result.Result

interface ProfileApiRepository {

    fun getAllWatchStateHistory(): Flow<Result<WatchStateHistory>>

    fun getPartiallyWatchedEpisodes(): Flow<Result<EpisodeHistory>>

}
