/*
 * Suspending source for the two profile history requests, each giving a Result instead of a raw
 * Retrofit call.
 */
package profile

import nz.co.minonia.common.model.EpisodeHistory
import nz.co.minonia.common.model.WatchStateHistory
import nz.co.minonia.common.model.result.Result

interface ProfileApiDataSource {

    suspend fun getWatchStateHistory(): Result<WatchStateHistory>

    suspend fun getEpisodeHistory(): Result<EpisodeHistory>

}
