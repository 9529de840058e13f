/*
 * Turns the blocking ConfigRepository calls into cold flows for view models such as
 * LiveTvViewModel. The fetch runs in the collector's coroutine context, so the collector decides
 * which thread blocks on it.
 */
package config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import nz.co.minonia.common.model.AdParams
import nz.co.minonia.common.model.AppParams
import nz.co.minonia.common.model.result.Result

/**
 * Each collect emits Loading, then asks the configuration anew.
 */
class ConfigApiRepository(private val configRepository: ConfigRepository) {

    fun getAppParams(): Flow<Result<AppParams>> = flow {
        emit(Result.Loading)
        emit(configRepository.getAppParams())
    }

    fun getAdParams(): Flow<Result<AdParams>> = flow {
        emit(Result.Loading)
        emit(configRepository.getAdParams())
    }
}
