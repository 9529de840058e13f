/*
 * Defines a hook that inspects a response, with a request that may be null, and may return a
 * follow-up request, where null means none.
 */
package app.interceptor

import app.defaults.DefaultResponseInterceptor

interface ResponseInterceptor {

    fun intercept(
        request: Request?,
        response: Response
    ): FollowUpRequest?

    companion object {
        // NO_OP always returns null, so it never triggers a follow-up.
        @JvmField
        val NO_OP: ResponseInterceptor = object : ResponseInterceptor {
            override fun intercept(
                request: Request?,
                response: Response
            ): FollowUpRequest? = null
        }

        @JvmField
        val DEFAULT: ResponseInterceptor = DefaultResponseInterceptor()
    }
}
