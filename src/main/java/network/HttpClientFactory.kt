/*
 * Optionally adds a request-logging interceptor to the given OkHttp builder and returns that same
 * builder, so calls can chain.
 */
package network

import logging.Logger
import okhttp3.OkHttpClient

object HttpClientFactory {
    /**
     * With logRequests, each request's method and URL is logged before it is sent.
     */
    fun create(builder: OkHttpClient.Builder, logRequests: Boolean): OkHttpClient.Builder {
        if (logRequests) {
            builder.addInterceptor { chain ->
                Logger.Forest.debug("%s %s", chain.request().method, chain.request().url)
                // The request goes on unchanged after logging; an interceptor must call proceed,
                // or the call never reaches the network.
                chain.proceed(chain.request())
            }
        }
        return builder
    }
}
