/*
 * Declares the Retrofit endpoints for shows, live channels, the user's watchlist and the home
 * page. Each method returns an unexecuted Call that the caller must run, and Path arguments fill
 * the matching placeholders in the URL.
 */
package showrepo

import nz.co.minonia.common.model.AllShows
import nz.co.minonia.common.model.Channels
import nz.co.minonia.common.model.HomePageDto
import nz.co.minonia.common.model.Show
import nz.co.minonia.common.model.ShowInWatchlist
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface ShowApi {
    @GET("shows/{showId}")
    fun getShow(@Path("showId") showId: String): Call<Show>

    @GET("live-epg")
    fun getChannels(): Call<Channels>

    @GET("shows")
    fun getAllShows(): Call<AllShows>

    @PUT("user/watchlist")
    fun addToWatchlist(@Body watchlist: ShowInWatchlist): Call<List<Show>>

    @DELETE("user/watchlist/{id}")
    fun removeFromWatchlist(@Path("id") showInWatchListId: String?): Call<List<Show>>

    @GET("user/watchlist")
    fun getWatchlist(): Call<List<Show>>

    /**
     * Returns the raw DTO, which ShowRepositoryImpl converts with a platform group before handing
     * it on.
     */
    @GET("homepage")
    fun getHomePage(): Call<HomePageDto>
}
