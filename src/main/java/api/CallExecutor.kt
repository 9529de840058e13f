/*
 * Runs a Retrofit call synchronously on the calling thread and turns its outcome into a Result, so
 * callers handle HTTP failures and thrown exceptions alike.
 */
package api

import logging.Logger
import nz.co.minonia.common.model.result.Result
import retrofit2.Call
import retrofit2.HttpException

open class CallExecutor {
    fun <ApiResponseType> execute(call: Call<ApiResponseType>): Result<ApiResponseType> {
        return try {
            val response = call.execute()
            when {
                response.isSuccessful -> {
                    // A successful response can still have a null body, for example a 204.
                    Result.Success(response.body())
                }
                else -> {
                    Result.Error(HttpException(response), code = response.code())
                }
            }
        } catch (e: Exception) {
            Logger.Forest.error(e)
            Result.Error(e)
        }
    }
}
