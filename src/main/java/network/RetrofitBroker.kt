/*
 * Gives each subclass a Retrofit service of type T, built once at construction from its base URL,
 * converter factory and call-adapter factory. All brokers share one client.
 */
package network

import app.interceptor.Preferences
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Base of the brokers that talk to the content API: builds the Retrofit service of type T.
 */
abstract class RetrofitBroker<T>(
    baseUrl: String,
    preferences: Preferences,
    serviceClass: Class<T>,
    converterFactory: Converter.Factory,
    callAdapterFactory: CallAdapter.Factory
) {
    /**
     * JvmField exposes service to Java as a plain field. Retrofit's baseUrl requires a trailing
     * slash and throws otherwise, so construction fails on a bad URL.
     */
    @JvmField
    val service: T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(converterFactory)
        .addCallAdapterFactory(callAdapterFactory)
        .build()
        .create(serviceClass)

    private companion object {
        /** One client, so every broker shares its connection pool and threads. */
        val client = OkHttpClient()
    }
}
