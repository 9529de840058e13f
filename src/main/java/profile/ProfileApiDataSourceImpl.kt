/*
 * Fulfils the data source by passing each ProfileApi call to the inherited execute, whose Result
 * is returned as is. No other mapping or caching is done here.
 */
package profile

import api.CallExecutor
import nz.co.minonia.common.model.EpisodeHistory
import nz.co.minonia.common.model.WatchStateHistory
import nz.co.minonia.common.model.result.Result

class ProfileApiDataSourceImpl(private val profileApi: ProfileApi) : CallExecutor(), ProfileApiDataSource {

    override suspend fun getWatchStateHistory() = execute(profileApi.getWatchStateHistory())

    override suspend fun getEpisodeHistory() = execute(profileApi.getEpisodeHistory())

}
