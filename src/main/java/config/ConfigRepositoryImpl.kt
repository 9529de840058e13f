/*
 * Serves ConfigRepository by blocking on each ConfigApi Single and folding the outcome into a
 * Result.
 */
package config

import io.reactivex.rxjava3.core.Single
import logging.Logger
import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.AppParams
import nz.co.minonia.common.model.result.Result
import retrofit2.HttpException

class ConfigRepositoryImpl(private val configApi: ConfigApi) : ConfigRepository {

    override fun getAppParams(): Result<AppParams> = fetch(configApi.fetchAppParams())

    override fun getAdParams(): Result<AdParams> = fetch(configApi.fetchAdParams())

    /**
     * Any exception is logged and returned as Result.Error. Only an HttpException yields a status
     * code, so a network failure gives code null, while a 404 reply gives code 404.
     */
    private fun <T : Any> fetch(request: Single<T>): Result<T> = try {
        Result.Success(request.blockingGet())
    } catch (e: Exception) {
        Logger.Forest.error(e)
        Result.Error(e, code = (e as? HttpException)?.code())
    }
}
