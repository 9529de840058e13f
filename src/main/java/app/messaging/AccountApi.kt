/*
 * A Retrofit interface of four calls on paths relative to the base URL of the Retrofit instance
 * that creates it. The reads return Singles, and the watch-state update returns a Completable,
 * since no response body is read.
 */
package app.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import nz.co.minonia.common.model.HelpContent
import nz.co.minonia.common.model.PrivacyPolicy
import nz.co.minonia.common.model.WatchState
import nz.co.minonia.common.model.WatchStateHistory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The signed-in user's content API: policy and help texts, and watch progress.
 */
interface AccountApi {
    @GET("privacy-policy")
    fun getPrivacyPolicy(): Single<PrivacyPolicy>

    @GET("user/history")
    fun getWatchStateHistory(): Single<WatchStateHistory>

    @GET("help")
    fun getHelpContent(): Single<HelpContent>

    /**
     * Shares the user/history path with the GET above and sends the WatchState as the request
     * body.
     */
    @POST("user/history")
    fun updateWatchState(@Body watchState: WatchState): Completable
}
