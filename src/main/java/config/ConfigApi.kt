/*
 * Declares the Retrofit endpoints for the app's configuration. Each method issues a GET on a path
 * relative to the base URL and yields one Single of the parsed body.
 */
package config

import io.reactivex.rxjava3.core.Single
import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.AppParams
import nz.co.minonia.common.model.Features
import retrofit2.http.GET

/**
 * The app's configuration from the content API.
 */
interface ConfigApi {
    @GET("config/app")
    fun fetchAppParams(): Single<AppParams>

    @GET("config/features")
    fun fetchFeatures(): Single<Features>

    @GET("config/ads")
    fun fetchAdParams(): Single<AdParams>
}
