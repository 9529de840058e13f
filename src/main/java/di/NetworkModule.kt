/*
 * Builds the network layer from one OkHttpClient.Builder setup and three Retrofit services for the
 * config, profile and show endpoints. Each provider takes that builder and the AppConfig and
 * passes the builder through HttpClientFactory.create with false. It then uses the configured
 * endpoint URL as the base and Gson for JSON, and wraps the generated API in its repository or
 * data source.
 */
package di

import app.session.AppConfig
import calladapter.RxCallAdapters
import com.google.gson.GsonBuilder
import config.ConfigApi
import config.ConfigRepository
import config.ConfigRepositoryImpl
import network.HttpClientFactory
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import profile.ProfileApi
import profile.ProfileApiDataSource
import profile.ProfileApiDataSourceImpl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import showrepo.ShowApi
import showrepo.ShowRepository
import showrepo.ShowRepositoryImpl
import java.util.concurrent.TimeUnit

object NetworkModule {
    fun provideConfigApi(okHttpClient: OkHttpClient.Builder, appConfig: AppConfig): ConfigRepository {
        // Throws if the endpoint URL is null, and only this service also registers the Rx call
        // adapter.
        val configApi = Retrofit.Builder()
            .baseUrl(appConfig.getEndpointUrl()!!)
            .client(HttpClientFactory.create(okHttpClient, false).build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxCallAdapters.create())
            .build()
            .create(ConfigApi::class.java)
        return ConfigRepositoryImpl(configApi)
    }

    fun provideOkHttpClientBuilder(): OkHttpClient.Builder {
        val requestDispatcher = Dispatcher()
        // With one request allowed per host, calls to the same endpoint host run one at a time and
        // the rest wait in this dispatcher's queue.
        requestDispatcher.maxRequestsPerHost = 1
        return OkHttpClient.Builder().apply {
            dispatcher(requestDispatcher)
            // Connecting and reading may each wait up to 60 seconds before the call fails.
            connectTimeout(60L, TimeUnit.SECONDS)
            readTimeout(60L, TimeUnit.SECONDS)
        }
    }

    fun provideProfileApi(okHttpClient: OkHttpClient.Builder, appConfig: AppConfig): ProfileApiDataSource {
        val profileApi = Retrofit.Builder()
            .baseUrl(appConfig.getEndpointUrl()!!)
            .client(HttpClientFactory.create(okHttpClient, false).build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
            .create(ProfileApi::class.java)
        return ProfileApiDataSourceImpl(profileApi)
    }

    fun provideShowApi(okHttpClient: OkHttpClient.Builder, appConfig: AppConfig): ShowRepository {
        val showApi = Retrofit.Builder()
            .baseUrl(appConfig.getEndpointUrl()!!)
            .client(HttpClientFactory.create(okHttpClient, false).build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
            .create(ShowApi::class.java)
        return ShowRepositoryImpl(showApi)
    }
}
