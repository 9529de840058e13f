/*
 * Besides the user fields, the companion gives Java callers a static way to build the profile data
 * source through NetworkModule in this package.
 */
package di

import app.session.AppConfig
import okhttp3.OkHttpClient
import profile.ProfileApiDataSource

/**
 * The signed-in user's details that analytics reports.
 */
interface AppInjector {
    fun userId(): String?

    fun birthYear(): String?

    fun gender(): String?

    companion object {
        @JvmStatic
        fun provide(okHttpClient: OkHttpClient.Builder, appConfig: AppConfig): ProfileApiDataSource =
            NetworkModule.provideProfileApi(okHttpClient, appConfig)
    }
}
