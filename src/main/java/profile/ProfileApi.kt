/*
 * Retrofit endpoints for the user's watch-state history and for the episodes in progress, returned
 * as calls that have not yet run.
 */
package profile

import nz.co.minonia.common.model.EpisodeHistory
import nz.co.minonia.common.model.WatchStateHistory
import retrofit2.Call
import retrofit2.http.GET

interface ProfileApi {

    @GET("user/history")
    fun getWatchStateHistory(): Call<WatchStateHistory>

    @GET("user/history/watching")
    fun getEpisodeHistory(): Call<EpisodeHistory>

}
