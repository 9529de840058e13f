/*
 * A Retrofit interface that returns Singles for a show by id, the live EPG channels, and the video
 * recommended after a given one.
 */
package app.service

import io.reactivex.rxjava3.core.Single
import nz.co.minonia.common.model.Channels
import nz.co.minonia.common.model.RecommendedVideo
import nz.co.minonia.common.model.Show
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The content API's shows, as RxJava calls.
 */
interface ShowService {
    @GET("shows/{showId}")
    fun getShow(@Path("showId") showId: String?): Single<Show>

    /**
     * A property, not a function, so each read of liveTv makes a new Single for the live-epg
     * request.
     */
    @get:GET("live-epg")
    val liveTv: Single<Channels>

    @GET("recommended/{videoId}")
    fun getRecommendedVideo(@Path("videoId") videoId: String?): Single<RecommendedVideo>
}
